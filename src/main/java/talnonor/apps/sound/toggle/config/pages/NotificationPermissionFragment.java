/*
 * Wizard page that asks the user to grant notification policy (Do Not Disturb) access. On creation
 * it shows either a granted status, or a required notice with a button that opens the system
 * policy-access settings screen. onResume checks again, so coming back from settings after
 * granting switches the page to the granted state. Step completion uses the same access check.
 */
package talnonor.apps.sound.toggle.config.pages;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.fragment.app.Fragment;

import com.google.firebase.crashlytics.FirebaseCrashlytics;

import talnonor.apps.sound.toggle.R;

public class NotificationPermissionFragment extends Fragment implements WizardStep {
    private static final String TAG = NotificationPermissionFragment.class.getSimpleName();

    private Button grantButton;
    private View grantedStatusView;
    private View requiredView;

    private boolean isPolicyAccessGranted() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            NotificationManager notificationManager = (NotificationManager) requireContext().getSystemService(Context.NOTIFICATION_SERVICE);
            return notificationManager.isNotificationPolicyAccessGranted();
        }
        // Below Android 6.0 there is no policy access to grant, so the step counts as done.
        return true;
    }

    private void openPolicySettings() {
        Intent intent = new Intent(android.provider.Settings.ACTION_NOTIFICATION_POLICY_ACCESS_SETTINGS);
        try {
            startActivity(intent);
        } catch (Exception e) {
            Log.e(TAG, e.getMessage());
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }

    private void showGrantedState() {
        requiredView.setVisibility(View.GONE);
        grantedStatusView.setVisibility(View.VISIBLE);
    }

    @Override
    public boolean isStepComplete() {
        return isPolicyAccessGranted();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ViewGroup mScrollView = (ViewGroup) inflater.inflate(R.layout.configuration_fragment_notifications, container, false);
        requiredView = mScrollView.findViewById(R.id.grantNotificationsRequired);
        grantButton = mScrollView.findViewById(R.id.grantNotificationsPermissionButton);
        grantedStatusView = mScrollView.findViewById(R.id.grantNotificationsPermissionStatus);

        // The button listener is attached only when access is missing at view creation.
        if (isPolicyAccessGranted()) {
            showGrantedState();
        } else {
            requiredView.setVisibility(View.VISIBLE);
            grantedStatusView.setVisibility(View.GONE);
            // Let the user open the policy access settings
            grantButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    openPolicySettings();
                }
            });
        }

        return mScrollView;
    }

    @Override
    public void onResume() {
        // Re-check the latest permission status
        super.onResume();
        // This only moves toward the granted state; if access is revoked while the page is paused,
        // the required notice is not shown again.
        if (isPolicyAccessGranted()) {
            showGrantedState();
        }
    }
}
