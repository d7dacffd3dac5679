/*
 * Runs the widget setup wizard and the launcher configuration activity under Robolectric. Each
 * wizard test first places a widget so the activity gets a real id, then moves through the pages
 * by swipe or by setCurrentItem. WizardPager allows that only past complete steps. The settings
 * page is page 2, and the permission step before it counts as complete once notification policy
 * access is granted. Saving writes the shared preferences file and broadcasts an update, and
 * dialogs are found through the latest AlertDialog shadow.
 */
package talnonor.apps.sound.toggle.config;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.NotificationManager;
import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.Settings;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowAppWidgetManager;
import org.robolectric.shadows.ShadowLog;

import talnonor.apps.sound.toggle.R;
import talnonor.apps.sound.toggle.ToggleWidget;
import talnonor.apps.sound.toggle.view.WizardPager;

@RunWith(RobolectricTestRunner.class)
public class WizardTest {
    private Context context;
    private SharedPreferences settings;
    private ShadowAppWidgetManager widgets;
    private int widgetId;

    @Before
    public void setUp() {
        context = RuntimeEnvironment.getApplication();
        // The same preferences file the widget reads, so a save here is what the widget later
        // shows.
        settings = context.getSharedPreferences("talnonor.apps.sound.toggle.ToggleWidget", 0);
        widgets = shadowOf(AppWidgetManager.getInstance(context));
    }

    /**
     * Each call binds a new widget to the provider with the widget layout.
     */
    private int placeWidget() {
        return widgets.createWidget(ToggleWidget.class, R.layout.toggle_widget);
    }

    private String fileOf(int drawable) {
        TypedValue value = new TypedValue();
        context.getResources().getValue(drawable, value, true);
        return value.string.toString();
    }

    private void grantPolicyAccess(boolean granted) {
        // Sets what the notification manager reports for policy access; the permission step reads
        // it.
        shadowOf((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE))
                .setNotificationPolicyAccessGranted(granted);
    }

    private ActivityController<WidgetConfigurationActivity> startWizard() {
        widgetId = placeWidget();
        Intent intent = new Intent(context, WidgetConfigurationActivity.class)
                .putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, widgetId);
        // setup() takes the activity through create, start, resume and visible, so pages and views
        // exist on return.
        return Robolectric.buildActivity(WidgetConfigurationActivity.class, intent).setup();
    }

    /** The wizard on its settings page, policy access granted. */
    private Activity settingsPage() {
        grantPolicyAccess(true);
        Activity activity = startWizard().get();
        // Passes WizardPager's check only because both earlier steps are complete; the idle lets
        // the page settle.
        pager(activity).setCurrentItem(2);
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    private WizardPager pager(Activity activity) {
        return activity.findViewById(R.id.pager);
    }

    private void swipeForward(WizardPager pager) {
        long start = SystemClock.uptimeMillis();
        float y = pager.getHeight() / 2f;
        // Starts at 90% of the width and moves left 10% per step, eight times, ending at 10%.
        // WizardPager treats this leftward drag as forward.
        float x = pager.getWidth() * 0.9f;
        // The whole drag spans 90 ms, with one down, eight moves and one up, all at mid-height.
        pager.dispatchTouchEvent(MotionEvent.obtain(start, start, MotionEvent.ACTION_DOWN, x, y, 0));
        for (int i = 1; i <= 8; i++) {
            x -= pager.getWidth() * 0.1f;
            pager.dispatchTouchEvent(MotionEvent.obtain(start, start + i * 10, MotionEvent.ACTION_MOVE, x, y, 0));
        }
        pager.dispatchTouchEvent(MotionEvent.obtain(start, start + 90, MotionEvent.ACTION_UP, x, y, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void click(Activity activity, int id) {
        // Idles so the dialogs and broadcasts started by the click happen before the checks.
        activity.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Sets three boxes; the ring and vibrate box is left as it is.
     */
    private void check(Activity activity, boolean ring, boolean mute, boolean vib) {
        ((CheckBox) activity.findViewById(R.id.checkBoxRing)).setChecked(ring);
        ((CheckBox) activity.findViewById(R.id.checkBoxMute)).setChecked(mute);
        ((CheckBox) activity.findViewById(R.id.checkBoxVib)).setChecked(vib);
    }

    private String preview(Activity activity, int id) {
        // Previews are read from the ImageView background, not its drawable.
        return fileOf(shadowOf(((ImageView) activity.findViewById(id)).getBackground()).getCreatedFromResId());
    }

    /**
     * Title of the most recent AlertDialog, used to tell the dialogs apart.
     */
    private String dialogTitle() {
        return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString();
    }

    @Test
    public void wizardPagesForwardOnlyPastCompleteStepsAndBackLeavesCancelled() {
        Activity activity = startWizard().get();
        WizardPager pager = pager(activity);
        assertEquals(3, pager.getAdapter().getCount());

        // Step 0 is complete, so the first swipe reaches page 1.
        swipeForward(pager);
        assertEquals(1, pager.getCurrentItem());
        // Access is not yet granted, so this swipe and the setCurrentItem call both leave the
        // pager on page 1.
        swipeForward(pager);
        pager.setCurrentItem(2);
        assertEquals(1, pager.getCurrentItem());
        grantPolicyAccess(true);
        swipeForward(pager);
        assertEquals(2, pager.getCurrentItem());

        // Two backs return from page 2 to page 0 without finishing. Only a back on page 0 closes
        // the wizard, cancelled.
        activity.onBackPressed();
        activity.onBackPressed();
        assertEquals(0, pager.getCurrentItem());
        assertFalse(activity.isFinishing());
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(activity).getResultCode());
    }

    @Test
    public void wizardWithoutWidgetIdFinishesAtOnce() {
        // No EXTRA_APPWIDGET_ID is given, and the activity finishes during setup.
        Activity activity = Robolectric.buildActivity(WidgetConfigurationActivity.class).setup().get();

        assertTrue(activity.isFinishing());
    }

    @Test
    public void saveStoresSettingsUpdatesEveryWidgetAndReturnsWidgetId() {
        Activity activity = settingsPage();
        // Placed after the wizard's own widget, so the update must list both ids in that order.
        int otherId = placeWidget();
        check(activity, true, false, true);
        ((CheckBox) activity.findViewById(R.id.crashlyticsCheckBox)).setChecked(false);

        click(activity, R.id.button_manage_widget);

        assertFalse(settings.getBoolean("crashlytics", true));
        assertFalse(settings.getBoolean("isRingVib", true));
        assertFalse(settings.getBoolean("isMute", true));
        assertTrue(settings.getBoolean("isRing", false) && settings.getBoolean("isVib", false));
        // The pack and mode were not touched, so the defaults are saved: default and 2, the dark
        // icons.
        assertEquals("default", settings.getString("iconPackTheme", null));
        assertEquals(2, settings.getInt("iconPackMode", 0));
        // The first recorded broadcast is the provider update for every placed widget.
        Intent update = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().get(0);
        assertEquals(AppWidgetManager.ACTION_APPWIDGET_UPDATE, update.getAction());
        assertEquals(ToggleWidget.class.getName(), update.getComponent().getClassName());
        assertArrayEquals(new int[]{widgetId, otherId}, update.getIntArrayExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS));
        ImageView icon = widgets.getViewFor(otherId).findViewById(R.id.widgetIcon);
        // A normal ringer with mode 2 shows the dark default ring icon on the other widget too.
        assertEquals(fileOf(R.drawable.default_ring_dark), fileOf(shadowOf(icon.getDrawable()).getCreatedFromResId()));
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        // The result carries the wizard's own widget id, not the other one.
        assertEquals(widgetId, shadowOf(activity).getResultIntent().getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, -1));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void saveWithFewerThanTwoModesShowsDialogAndSavesNothing() {
        Activity activity = settingsPage();
        check(activity, false, true, false);

        click(activity, R.id.button_manage_widget);

        assertEquals(context.getString(R.string.dialog_configuration_title), dialogTitle());
        // Nothing is written at all, not even the crashlytics flag.
        assertTrue(settings.getAll().isEmpty());
        assertFalse(activity.isFinishing());
    }

    @Test
    public void settingsLoadSavedFlagsAndPreviewsAndLockRingVib() {
        // isRingVib is saved as true, yet the page must show it unchecked and disabled.
        settings.edit().putBoolean("isRing", false).putBoolean("isRingVib", true).putBoolean("isMute", true)
                .putBoolean("isVib", false).putString("iconPackTheme", "default").putInt("iconPackMode", 1).commit();
        Activity activity = settingsPage();

        assertFalse(((CheckBox) activity.findViewById(R.id.checkBoxRing)).isChecked());
        assertTrue(((CheckBox) activity.findViewById(R.id.checkBoxMute)).isChecked());
        assertFalse(((CheckBox) activity.findViewById(R.id.checkBoxVib)).isChecked());
        CheckBox ringVib = activity.findViewById(R.id.checkBoxRingVib);
        assertFalse(ringVib.isChecked() || ringVib.isEnabled());
        // Saved mode 1 gives light previews.
        assertEquals(fileOf(R.drawable.default_ring_light), preview(activity, R.id.ringImageView));
        assertEquals(fileOf(R.drawable.default_vib_light), preview(activity, R.id.vibImageView));

        // Clicking the locked ring and vibrate row opens an explanation dialog.
        click(activity, R.id.ringingAndVibrationOption);
        assertEquals(context.getString(R.string.android6_explain_title), dialogTitle());
    }

    @Test
    public void settingsWithNothingSavedAreCheckedWithDarkDefaultPack() {
        // With nothing saved, the default pack has styles, so the style button shows, and the dark
        // preview matches mode 2.
        Activity activity = settingsPage();

        assertTrue(((CheckBox) activity.findViewById(R.id.checkBoxRing)).isChecked());
        assertTrue(((CheckBox) activity.findViewById(R.id.checkBoxVib)).isChecked());
        assertEquals(fileOf(R.drawable.default_mute_dark), preview(activity, R.id.muteImageView));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.buttonSetStyle).getVisibility());
    }

    @Test
    public void themeDialogListsPacksAndPickingOneSetsTheme() {
        Activity activity = settingsPage();

        click(activity, R.id.buttonSetTheme);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(context.getString(R.string.icon_pack_dialog_title), dialogTitle());
        ListView packs = dialog.findViewById(R.id.listViewIconPack);
        // IconPackAdapter rows over the two shipped packs; row 1 is the simple pack.
        assertEquals(2, packs.getAdapter().getCount());
        View row = packs.getAdapter().getView(1, null, packs);
        assertEquals(context.getString(R.string.icon_pack_simple), ((TextView) row).getText().toString());
        // Position 1 and id 1 pick the simple pack, which also closes the dialog.
        packs.performItemClick(row, 1, 1);

        assertFalse(dialog.isShowing());
        // The simple pack has no styles, so the style and background buttons hide.
        assertEquals(View.GONE, activity.findViewById(R.id.buttonSetStyle).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.buttonSetBackground).getVisibility());
        assertEquals(fileOf(R.drawable.simple_mute), preview(activity, R.id.muteImageView));
        click(activity, R.id.button_manage_widget);
        assertEquals("simple", settings.getString("iconPackTheme", null));
    }

    @Test
    @Config(qualifiers = "night")
    public void styleDialogMapsStylesToModes() {
        Activity activity = settingsPage();

        click(activity, R.id.buttonSetStyle);
        assertEquals(context.getString(R.string.dialog_set_style), dialogTitle());
        ShadowAlertDialog styles = shadowOf(ShadowAlertDialog.getLatestAlertDialog());
        // Three entries from getStyles: light, dark, auto.
        assertEquals(3, styles.getAdapter().getCount());
        // Item 0 is light, so the preview switches to the light file.
        styles.clickOnItem(0);
        assertEquals(fileOf(R.drawable.default_ring_vib_light), preview(activity, R.id.ringVibImageView));

        click(activity, R.id.buttonSetStyle);
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(2);
        // Item 2 is auto, saved as mode -1.
        assertEquals(fileOf(R.drawable.default_ring_vib_auto), preview(activity, R.id.ringVibImageView));
        click(activity, R.id.button_manage_widget);
        assertEquals(-1, settings.getInt("iconPackMode", 0));
    }

    @Test
    public void permissionPageOpensPolicySettingsAndShowsGrantOnResume() {
        ActivityController<WidgetConfigurationActivity> controller = startWizard();
        Activity activity = controller.get();
        // Access is not granted here; page 1 still opens because step 0 is complete.
        pager(activity).setCurrentItem(1);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.grantNotificationsRequired).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.grantNotificationsPermissionStatus).getVisibility());

        click(activity, R.id.grantNotificationsPermissionButton);
        assertEquals(Settings.ACTION_NOTIFICATION_POLICY_ACCESS_SETTINGS,
                shadowOf(activity).getNextStartedActivity().getAction());
        // From here an intent with no activity to handle it throws, so the second click fails
        // inside the app and the failure is logged under the crash-reporting tag.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        click(activity, R.id.grantNotificationsPermissionButton);
        assertFalse(ShadowLog.getLogsForTag("FirebaseCrashlytics").isEmpty());

        grantPolicyAccess(true);
        // The pause and resume let the page recheck access, swapping the notice for the granted
        // status.
        controller.pause().resume();
        assertEquals(View.GONE, activity.findViewById(R.id.grantNotificationsRequired).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.grantNotificationsPermissionStatus).getVisibility());
    }

    @Test
    public void launcherWithoutWidgetShowsDialogAndOkFinishes() {
        Activity activity = Robolectric.buildActivity(ConfigurationActivity.class).setup().get();

        // With no widget placed, the launcher shows this dialog at once.
        assertEquals(context.getString(R.string.dialog_no_widget_title), dialogTitle());
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void launcherAsksForAccessOnlyWhileMissingThenUpdatesWithoutResult() {
        placeWidget();
        WizardPager pager = pager(Robolectric.buildActivity(ConfigurationActivity.class).setup().get());
        // Two pages while access is missing and one once it is granted: the permission step is
        // dropped.
        assertEquals(2, pager.getAdapter().getCount());

        grantPolicyAccess(true);
        Activity activity = Robolectric.buildActivity(ConfigurationActivity.class).setup().get();
        assertEquals(1, pager(activity).getAdapter().getCount());
        Button save = activity.findViewById(R.id.button_manage_widget);
        // Launched without a widget id, the button reads update, and saving finishes without
        // setting a result intent.
        assertEquals(context.getString(R.string.button_update_widget), save.getText().toString());
        click(activity, R.id.button_manage_widget);
        assertTrue(activity.isFinishing());
        assertNull(shadowOf(activity).getResultIntent());
    }
}
