/*
 * Runs the settings wizard for widgets that are already on the home screen, opened without a
 * widget id. onCreate inflates the layout and checks for placed widgets. If there are none, it
 * shows a dialog that ends the activity. It then fills the pager with steps and attaches the pager
 * adapter. The steps are a policy-access page, added only on Android 6.0 and later while access is
 * still missing, and then the widget settings page in standalone mode, which saves and finishes
 * without returning a result to a widget host.
 */
package talnonor.apps.sound.toggle.config;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.NotificationManager;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Build;
import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.FragmentActivity;
import androidx.viewpager.widget.PagerAdapter;

import talnonor.apps.sound.toggle.R;
import talnonor.apps.sound.toggle.ToggleWidget;
import talnonor.apps.sound.toggle.config.pages.NotificationPermissionFragment;
import talnonor.apps.sound.toggle.config.pages.WidgetSettingsFragment;
import talnonor.apps.sound.toggle.config.pages.WizardStep;
import talnonor.apps.sound.toggle.view.WizardPager;

import java.util.ArrayList;
import java.util.List;

public class ConfigurationActivity extends FragmentActivity {
    private PagerAdapter pagerAdapter;
    private WizardPager pager;

    private void addSteps(WizardPager pager) {
        List<WizardStep> steps = new ArrayList<>();

        // Step 1. Request policy access if needed
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            NotificationManager notificationManager = (NotificationManager) getApplicationContext().getSystemService(Context.NOTIFICATION_SERVICE);
            // Unlike the host-launched wizard, this skips the permission page once access is
            // granted, so the pager may hold only the settings page.
            if (!notificationManager.isNotificationPolicyAccessGranted())
                steps.add(new NotificationPermissionFragment());
        }

        // Step 2: Set up the widget
        steps.add(new WidgetSettingsFragment(true));

        // Indices follow list order, so the settings page is always the last step.
        for (int i = 0; i < steps.size(); i++) {
            pager.addStep(i, steps.get(i));
        }
    }

    private void showNoWidgetDialog(){
        Context context = getApplicationContext();
        final Activity activity = this;
        // Can we find any widgets?
        AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
        // These are the ids of every placed instance of the ToggleWidget provider; a null or empty
        // result means nothing on the home screen can be configured.
        int mAppWidgetIds[] = appWidgetManager.getAppWidgetIds(new ComponentName(context, ToggleWidget.class));
        if (mAppWidgetIds == null || mAppWidgetIds.length < 1) {
            // No. Show a message to the user
            new AlertDialog.Builder(this)
                    .setTitle(getString(R.string.dialog_no_widget_title))
                    .setMessage(getString(R.string.dialog_no_widget_message))
                    .setPositiveButton(getString(R.string.dialog_button_ok),
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                // Exit
                                activity.finish();
                            }
                        })
                    .setOnDismissListener(new DialogInterface.OnDismissListener() {
                        // Closing the dialog by other means, such as Back, also ends the activity,
                        // so the wizard does not stay open without a widget.
                        @Override
                        public void onDismiss(DialogInterface dialog) {
                            // Exit
                            activity.finish();

                        }
                    })
                    .show();
        }
    }

    @Override
    protected void onCreate(Bundle state) {
        super.onCreate(state);

        setContentView(R.layout.widget_configuration_activity);
        // The dialog is shown without waiting, so the pager below is still built; the activity
        // ends once the user closes the dialog.
        showNoWidgetDialog();

        pager = findViewById(R.id.pager);
        pager.setSystemUiVisibility(
                View.SYSTEM_UI_FLAG_LAYOUT_STABLE |
                View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
        );

        addSteps(pager);

        // The adapter reads its pages and count from the pager, so steps must be added before
        // this; it is WidgetConfigurationActivity's nested adapter, which resumes only the current
        // page.
        pagerAdapter = new WidgetConfigurationActivity.WizardPagerAdapter(this.getSupportFragmentManager(), pager);
        pager.setAdapter(pagerAdapter);
    }
}
