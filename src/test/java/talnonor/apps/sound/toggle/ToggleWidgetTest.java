/*
 * Drives the widget provider under Robolectric through placed widgets, taps, ringer broadcasts and
 * deletion. It then checks the ringer mode, the saved settings and the icon each widget shows.
 * Every test shares one preferences file: the keys isRing, isRingVib, isMute and isVib choose
 * which modes a tap cycles through, and lastUsedMode records the last mode a tap set. Shadows add
 * device behaviour Robolectric lacks. Each action idles the main looper so broadcasts are handled
 * before the assertions run.
 */
package talnonor.apps.sound.toggle;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.AudioManager;
import android.os.Build;
import android.os.Looper;
import android.util.TypedValue;
import android.widget.ImageView;
import android.widget.RemoteViews;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAppWidgetManager;
import org.robolectric.shadows.ShadowAudioManager;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import talnonor.apps.sound.toggle.handler.LegacyModeHandler;
import talnonor.apps.sound.toggle.handler.base.ModeHandlerFactory;

import java.util.HashMap;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = ToggleWidgetTest.ProviderWideUpdates.class)
public class ToggleWidgetTest {
    /** The device pushes a provider-wide update to every placed widget; Robolectric drops it. */
    @Implements(AppWidgetManager.class)
    public static class ProviderWideUpdates extends ShadowAppWidgetManager {
        @Implementation
        protected void updateAppWidget(ComponentName provider, RemoteViews views) {
            // Sends the views to every id bound to the provider, so getViewFor sees a
            // provider-wide update on each placed widget.
            updateAppWidget(getAppWidgetIds(provider), views);
        }
    }

    /** A device without Do Not Disturb access refuses ringer changes. */
    @Implements(AudioManager.class)
    public static class RefusingAudioManager extends ShadowAudioManager {
        @Implementation
        protected void setRingerMode(int ringerMode) {
            // Thrown on every call, so no tap can change the ringer.
            throw new SecurityException("Not allowed to change Do Not Disturb state");
        }
    }

    /** A device below API 23 keeps the vibrate settings; Robolectric's does not. */
    @Implements(AudioManager.class)
    public static class VibrateSettingsAudioManager extends ShadowAudioManager {
        private final Map<Integer, Integer> vibrateSettings = new HashMap<>();

        @Implementation
        protected int getVibrateSetting(int vibrateType) {
            // Unset types read as off, so the legacy test starts with vibration off.
            return vibrateSettings.getOrDefault(vibrateType, AudioManager.VIBRATE_SETTING_OFF);
        }

        @Implementation
        protected void setVibrateSetting(int vibrateType, int vibrateSetting) {
            vibrateSettings.put(vibrateType, vibrateSetting);
        }
    }

    private Context context;
    private AudioManager audioManager;
    private SharedPreferences settings;
    private ShadowAppWidgetManager widgets;
    private int sdkInt;

    @Before
    public void setUp() {
        context = RuntimeEnvironment.getApplication();
        audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        // Mode 0 is MODE_PRIVATE. The tests read lastUsedMode back from this file after taps, so
        // it is the same file the widget code writes.
        settings = context.getSharedPreferences("talnonor.apps.sound.toggle.ToggleWidget", 0);
        widgets = shadowOf(AppWidgetManager.getInstance(context));
        // Saved so restoreSdk can undo the SDK_INT override in the legacy test and keep it out of
        // other tests.
        sdkInt = Build.VERSION.SDK_INT;
    }

    @After
    public void restoreSdk() {
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", sdkInt);
    }

    private void enable(boolean ring, boolean ringVib, boolean mute, boolean vib) {
        // commit writes synchronously, so the flags are in place before the next widget is created
        // or tapped.
        settings.edit().putBoolean("isRing", ring).putBoolean("isRingVib", ringVib)
                .putBoolean("isMute", mute).putBoolean("isVib", vib).commit();
    }

    /** Icons are told apart by the file they resolve to, as the auto style is an alias. */
    private String fileOf(int drawable) {
        TypedValue value = new TypedValue();
        // resolveRefs set to true follows an alias to the resource it points at, so value.string
        // is the file path of the final drawable.
        context.getResources().getValue(drawable, value, true);
        return value.string.toString();
    }

    private String iconOf(int widgetId) {
        ImageView icon = widgets.getViewFor(widgetId).findViewById(R.id.widgetIcon);
        // Reads the resource id the widget's drawable was created from and maps it to its file.
        return fileOf(shadowOf(icon.getDrawable()).getCreatedFromResId());
    }

    private void tap(int widgetId) {
        widgets.getViewFor(widgetId).findViewById(R.id.widgetIcon).performClick();
        // The click posts the tap broadcast; idling delivers it, so the provider has run before
        // the test asserts.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void broadcast(String action) {
        context.sendBroadcast(new Intent(action).setPackage(context.getPackageName()));
        shadowOf(Looper.getMainLooper()).idle();
    }

    private boolean crashReported(Class<? extends Throwable> type) {
        // Matches by isInstance, so a subclass of the type counts too. Only entries logged under
        // the crash-reporting tag are checked.
        return ShadowLog.getLogsForTag("FirebaseCrashlytics").stream()
                .anyMatch(log -> type.isInstance(log.throwable));
    }

    @Test
    public void placedWidgetsShowCurrentModeFromSavedPackAndSendTapAction() {
        audioManager.setRingerMode(AudioManager.RINGER_MODE_SILENT);
        // Mode 1 picks the light icons, so a silent ringer shows default_mute_light.
        settings.edit().putString("iconPackTheme", "default").putInt("iconPackMode", 1).commit();

        int[] ids = widgets.createWidgets(ToggleWidget.class, R.layout.toggle_widget, 2);

        assertEquals(fileOf(R.drawable.default_mute_light), iconOf(ids[0]));
        assertEquals(fileOf(R.drawable.default_mute_light), iconOf(ids[1]));
        // Not idled, so the broadcast is only recorded: the check covers its action, not its
        // effect.
        widgets.getViewFor(ids[1]).findViewById(R.id.widgetIcon).performClick();
        assertEquals("talnonor.apps.sound.toggle.TAP_ACTION",
                shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().get(0).getAction());
    }

    @Test
    @Config(qualifiers = "night")
    public void unknownPackAndNoStyleShowDefaultPackAutoIconsFollowingNightMode() {
        // No pack id matches "gone" and no iconPackMode is stored. The expected file shows that
        // the widget then uses the default pack's auto icons, whose alias resolves to the dark
        // file under the night qualifier.
        settings.edit().putString("iconPackTheme", "gone").commit();

        int id = widgets.createWidget(ToggleWidget.class, R.layout.toggle_widget);

        assertEquals(fileOf(R.drawable.default_ring_dark), iconOf(id));
    }

    @Test
    public void tapsCycleEnabledModesOnEveryWidget() {
        // Ring, mute and vibrate are on and ring and vibrate is off, so taps go normal, silent,
        // vibrate, normal.
        enable(true, false, true, true);
        settings.edit().putString("iconPackTheme", "simple").commit();
        int[] ids = widgets.createWidgets(ToggleWidget.class, R.layout.toggle_widget, 2);

        tap(ids[0]);
        assertEquals(AudioManager.RINGER_MODE_SILENT, audioManager.getRingerMode());
        assertEquals(AudioManager.RINGER_MODE_SILENT, settings.getInt("lastUsedMode", -1));
        assertEquals(fileOf(R.drawable.simple_mute), iconOf(ids[0]));
        // One tap on either widget redraws both.
        assertEquals(fileOf(R.drawable.simple_mute), iconOf(ids[1]));

        tap(ids[1]);
        assertEquals(AudioManager.RINGER_MODE_VIBRATE, audioManager.getRingerMode());
        tap(ids[0]);
        assertEquals(AudioManager.RINGER_MODE_NORMAL, audioManager.getRingerMode());
        assertEquals(fileOf(R.drawable.simple_ring), iconOf(ids[1]));

        // With ring off the cycle is silent and vibrate only; from normal the first tap still
        // lands on silent.
        enable(false, false, true, true);
        tap(ids[0]);
        assertEquals(AudioManager.RINGER_MODE_SILENT, audioManager.getRingerMode());
        tap(ids[0]);
        assertEquals(AudioManager.RINGER_MODE_VIBRATE, audioManager.getRingerMode());
        tap(ids[0]);
        assertEquals(AudioManager.RINGER_MODE_SILENT, audioManager.getRingerMode());
    }

    @Test
    public void widgetRebuiltFromViewsSentAfterTapOrRingerChangeStillTaps() {
        enable(true, false, true, true);
        int id = widgets.createWidget(ToggleWidget.class, R.layout.toggle_widget);

        // A home screen that rebuilds its widgets inflates the views each was last sent.
        tap(id);
        // Each rebuild inflates the views sent after the last tap or ringer broadcast, so those
        // views must carry the tap action. The ringer goes normal to silent, then a rebuild, then
        // vibrate; then a broadcast, a rebuild, then normal.
        widgets.reconstructWidgetViewAsIfPhoneWasRotated(id);
        tap(id);
        assertEquals(AudioManager.RINGER_MODE_VIBRATE, audioManager.getRingerMode());

        broadcast(AudioManager.RINGER_MODE_CHANGED_ACTION);
        widgets.reconstructWidgetViewAsIfPhoneWasRotated(id);
        tap(id);
        assertEquals(AudioManager.RINGER_MODE_NORMAL, audioManager.getRingerMode());
    }

    @Test
    public void stuckGuardForcesRingWhenNextModeWasLastUsed() {
        enable(true, false, true, false);
        // Only ring and mute are on, and silent was last used. From normal the next mode would be
        // silent, the last used one, so the guard forces normal and saves it.
        settings.edit().putInt("lastUsedMode", AudioManager.RINGER_MODE_SILENT).commit();
        int id = widgets.createWidget(ToggleWidget.class, R.layout.toggle_widget);

        tap(id);

        assertEquals(AudioManager.RINGER_MODE_NORMAL, audioManager.getRingerMode());
        assertEquals(AudioManager.RINGER_MODE_NORMAL, settings.getInt("lastUsedMode", -1));
    }

    @Test
    @Config(shadows = {ProviderWideUpdates.class, RefusingAudioManager.class})
    public void refusedTapShowsToastReportsAndSavesNothing() {
        enable(true, false, true, true);
        int id = widgets.createWidget(ToggleWidget.class, R.layout.toggle_widget);

        // The SecurityException is caught, so the test goes on to find it logged rather than
        // failing.
        tap(id);

        assertEquals(context.getString(R.string.notify_no_dnd_permission), ShadowToast.getTextOfLatestToast());
        assertTrue(crashReported(SecurityException.class));
        assertFalse(settings.contains("lastUsedMode"));
    }

    @Test
    public void ringerChangedElsewhereRedrawsWithoutChangingMode() {
        int id = widgets.createWidget(ToggleWidget.class, R.layout.toggle_widget);
        // Changed directly, not by a tap, so the broadcast only redraws; with nothing saved the
        // widget shows the default pack's auto vibrate icon.
        audioManager.setRingerMode(AudioManager.RINGER_MODE_VIBRATE);

        broadcast(AudioManager.RINGER_MODE_CHANGED_ACTION);

        assertEquals(fileOf(R.drawable.default_vib_auto), iconOf(id));
        assertEquals(AudioManager.RINGER_MODE_VIBRATE, audioManager.getRingerMode());
        assertFalse(settings.contains("lastUsedMode"));
    }

    @Test
    public void removingLastWidgetClearsSettingsAndSaysBye() {
        enable(true, false, true, true);
        // The device unbinds a removed widget before it tells the provider, so none is left here.
        int id = 1;

        // setClass addresses the provider directly. The expected result is the full cleanup for a
        // last removal.
        context.sendBroadcast(new Intent(AppWidgetManager.ACTION_APPWIDGET_DELETED)
                .setClass(context, ToggleWidget.class)
                .putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, id));
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(settings.getAll().isEmpty());
        assertEquals(context.getString(R.string.bye_message), ShadowToast.getTextOfLatestToast());
    }

    @Test
    @Config(shadows = {ProviderWideUpdates.class, VibrateSettingsAudioManager.class})
    public void belowApi23TapSetsVibrateSettingsAndTellsRingVibFromRing() {
        // Set before the factory and the widget run, so both take the pre-23 path; restoreSdk
        // undoes it.
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", 22);
        assertTrue(ModeHandlerFactory.create() instanceof LegacyModeHandler);
        int id = widgets.createWidget(ToggleWidget.class, R.layout.toggle_widget);
        // With vibrate settings off and a normal ringer, the legacy path reports plain ring.
        assertEquals(fileOf(R.drawable.default_ring_auto), iconOf(id));

        // With no flags saved, ring and vibrate follows ring: the ringer stays normal and both
        // vibrate types turn on.
        tap(id);

        assertEquals(AudioManager.RINGER_MODE_NORMAL, audioManager.getRingerMode());
        assertEquals(AudioManager.VIBRATE_SETTING_ON, audioManager.getVibrateSetting(AudioManager.VIBRATE_TYPE_RINGER));
        assertEquals(AudioManager.VIBRATE_SETTING_ON, audioManager.getVibrateSetting(AudioManager.VIBRATE_TYPE_NOTIFICATION));
        assertEquals(fileOf(R.drawable.default_ring_vib_auto), iconOf(id));

        // Next is silent, with ringer vibration turned back off.
        tap(id);

        assertEquals(AudioManager.RINGER_MODE_SILENT, audioManager.getRingerMode());
        assertEquals(AudioManager.VIBRATE_SETTING_OFF, audioManager.getVibrateSetting(AudioManager.VIBRATE_TYPE_RINGER));
        assertEquals(fileOf(R.drawable.default_mute_auto), iconOf(id));
    }

    @Test
    public void tapWithNoModeEnabledIsCaughtAndReported() {
        // With every mode off there is nothing to cycle to. The IndexOutOfBoundsException is
        // caught and logged, and the ringer stays normal.
        enable(false, false, false, false);
        int id = widgets.createWidget(ToggleWidget.class, R.layout.toggle_widget);

        tap(id);

        assertTrue(crashReported(IndexOutOfBoundsException.class));
        assertEquals(AudioManager.RINGER_MODE_NORMAL, audioManager.getRingerMode());
    }
}
