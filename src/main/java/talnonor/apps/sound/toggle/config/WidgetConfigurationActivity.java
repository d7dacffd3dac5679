package talnonor.apps.sound.toggle.config;

import android.appwidget.AppWidgetManager;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.PagerAdapter;

import talnonor.apps.sound.toggle.R;
import talnonor.apps.sound.toggle.config.pages.NotificationPermissionFragment;
import talnonor.apps.sound.toggle.config.pages.WelcomeFragment;
import talnonor.apps.sound.toggle.config.pages.WidgetSettingsFragment;
import talnonor.apps.sound.toggle.config.pages.WizardStep;
import talnonor.apps.sound.toggle.view.WizardPager;

import java.util.ArrayList;
import java.util.List;

/**
 * Configuration activity for a new widget. It walks through the welcome page, the permission page
 * (API 23+) and the settings page.
 */
public class WidgetConfigurationActivity extends FragmentActivity {
    private PagerAdapter pagerAdapter;
    private WizardPager pager;

    private void addSteps(WizardPager pager) {
        List<WizardStep> steps = new ArrayList<>();

        // Step 1: Welcome
        steps.add(new WelcomeFragment());

        // Step 2. Request policy access if needed
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // Unlike ConfigurationActivity, this adds the permission page on API 23+ even when
            // access is already granted. The page then shows its granted state.
            steps.add(new NotificationPermissionFragment());
        }

        // Step 3: Set up the widget
        steps.add(new WidgetSettingsFragment(false));

        for (int i = 0; i < steps.size(); i++) {
            pager.addStep(i, steps.get(i));
        }
    }

    /**
     * Back steps through the pages one at a time and leaves only from the first page.
     */
    @Override
    public void onBackPressed() {
        if (pager.getCurrentItem() == 0) {
            // If the user is currently looking at the first step, allow the system to handle the
            // Back button. This calls finish() on this activity and pops the back stack.
            super.onBackPressed();
        } else {
            // Otherwise, select the previous step.
            pager.setCurrentItem(pager.getCurrentItem() - 1);
        }
    }

    @Override
    protected void onCreate(Bundle state) {
        super.onCreate(state);

        // Set first, so leaving by Back or by the finish below reports a cancelled configuration.
        setResult(RESULT_CANCELED);
        setContentView(R.layout.widget_configuration_activity);

        pager = findViewById(R.id.pager);
        pager.setSystemUiVisibility(
                View.SYSTEM_UI_FLAG_LAYOUT_STABLE |
                View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
        );

        addSteps(pager);

        pagerAdapter = new WizardPagerAdapter(this.getSupportFragmentManager(), pager);
        pager.setAdapter(pagerAdapter);

        // Find the widget id from the intent.
        Intent intent = getIntent();
        Bundle extras = intent.getExtras();
        // Missing extras and a missing id both leave this value invalid, which ends the activity.
        int mAppWidgetId = AppWidgetManager.INVALID_APPWIDGET_ID;
        if (extras != null)
            mAppWidgetId = extras.getInt(AppWidgetManager.EXTRA_APPWIDGET_ID,
                    AppWidgetManager.INVALID_APPWIDGET_ID);

        // If they gave us an intent without the widget id, just bail.
        if (mAppWidgetId == AppWidgetManager.INVALID_APPWIDGET_ID)
            finish();
    }

    /**
     * Serves pages straight from the pager, so steps must be added to the pager before this
     * adapter is set.
     */
    public static class WizardPagerAdapter extends FragmentPagerAdapter {
        private final WizardPager pager;

        public WizardPagerAdapter(FragmentManager fm, WizardPager pager) {
            super(fm, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
            this.pager = pager;
        }

        @Override
        public Fragment getItem(int i) {
            // Returns the fragment the pager holds at index i.
            return pager.getPage(i);
        }

        @Override
        public int getCount() {
            // The page count follows the number of steps added to the pager.
            return pager.getPageCount();
        }
    }
}
