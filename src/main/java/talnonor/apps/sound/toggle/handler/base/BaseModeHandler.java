/*
 * Default mode switching. toggle calls applyMode, which asks getNextMode for the next enabled mode
 * after the current one. applyMode sets that mode on AudioManager, saves it as the last used mode
 * and draws its icon from the chosen icon pack into the widget's views. A SecurityException, which
 * the catch treats as missing Do Not Disturb access, becomes a toast instead of reaching the
 * widget. Subclasses may override getCurrentMode and applyMode.
 */
package talnonor.apps.sound.toggle.handler.base;

import android.content.Context;
import android.media.AudioManager;
import android.util.Log;
import android.widget.RemoteViews;
import android.widget.Toast;

import com.google.firebase.crashlytics.FirebaseCrashlytics;

import talnonor.apps.sound.toggle.R;
import talnonor.apps.sound.toggle.RingerMode;
import talnonor.apps.sound.toggle.handler.ModeHandler;
import talnonor.apps.sound.toggle.settings.SettingsStore;
import talnonor.apps.sound.toggle.view.iconpack.IconPack;
import talnonor.apps.sound.toggle.view.iconpack.IconPackRepository;
import talnonor.apps.sound.toggle.view.iconpack.ModeIcon;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseModeHandler implements ModeHandler
{
	private static final String TAG = ModeHandler.class.getSimpleName();
	protected IconPackRepository iconPackRepository = new IconPackRepository();
	
	@Override
	public void updateWidget(Context context, AudioManager audioManager, RemoteViews rv)
	{
		RingerMode mode = getCurrentMode(context, audioManager);
		setIcon(context, rv, R.id.widgetIcon, mode.getIcon());
	}
	
	@Override
	public void toggle(Context context, AudioManager audioManager, RemoteViews rv)
	{
		try
		{
			applyMode(context, audioManager, rv);
		}
		catch (SecurityException e)
		{
			Log.e(TAG, "Do Not Disturb permission is not granted: " + e.getMessage());
			FirebaseCrashlytics.getInstance().log("Do Not Disturb permission is not granted.");
			FirebaseCrashlytics.getInstance().recordException(e);
			Toast.makeText(context, context.getString(R.string.notify_no_dnd_permission), Toast.LENGTH_LONG).show();
		}
	}
	
	protected RingerMode getCurrentMode(Context context, AudioManager audioManager)
	{
		// Only the ringer mode is read, so RING_VIB is never returned. With RING and RING_VIB both
		// enabled, getNextMode always starts from RING's place.
		return RingerMode.fromRingerMode(audioManager.getRingerMode());
	}
	
	protected RingerMode getLastUsedMode(Context context)
	{
		// SettingsStore.getInt gives -1 for a missing key, which is read here as RING.
		int lastUsedMode = SettingsStore.getInt(context, "lastUsedMode");
		if (lastUsedMode < 0)
		{
			return RingerMode.RING;
		}
		return RingerMode.fromRingerMode(lastUsedMode);
	}
	
	protected RingerMode getNextMode(Context context, AudioManager audioManager)
	{
		List<RingerMode> enabledModes = getEnabledModes(context);
		RingerMode currentMode = getCurrentMode(context, audioManager);
		int index = -1;
		for (int i = 0; i < enabledModes.size(); i++)
		{
			if (currentMode == enabledModes.get(i))
			{
				index = i;
				break;
			}
		}
		
		// Example with enabled modes [RING, MUTE, VIB]: current MUTE at index 1 gives VIB, and
		// current VIB at index 2 wraps to RING. A current mode not in the list leaves the index at
		// -1 and also gives the first entry. At least one mode must be enabled.
		int nextIndex = index + 1;
		if (nextIndex >= enabledModes.size())
		{
			nextIndex = 0;
		}
		
		return enabledModes.get(nextIndex);
	}
	
	protected List<RingerMode> getEnabledModes(Context context)
	{
		List<RingerMode> filteredModes = new ArrayList<>();
		
		// The list follows a fixed cycle order. A missing flag counts as enabled because
		// getBoolean defaults to true.
		if (SettingsStore.getBoolean(context, "isRing"))
		{
			filteredModes.add(RingerMode.RING);
		}
		
		if (SettingsStore.getBoolean(context, "isRingVib"))
		{
			filteredModes.add(RingerMode.RING_VIB);
		}
		
		if (SettingsStore.getBoolean(context, "isMute"))
		{
			filteredModes.add(RingerMode.MUTE);
		}
		
		if (SettingsStore.getBoolean(context, "isVib"))
		{
			filteredModes.add(RingerMode.VIB);
		}
		
		return filteredModes;
	}
	
	protected void setIcon(Context context, RemoteViews rv, int id, ModeIcon icon)
	{
		String iconPackTheme = SettingsStore.getString(context, "iconPackTheme");
		int iconPackMode = SettingsStore.getInt(context, "iconPackMode");
		IconPack iconPack = iconPackRepository.getIconPack(iconPackTheme);
		rv.setImageViewResource(id, iconPackRepository.getIconResource(icon, iconPack, iconPackMode));
	}
	
	protected void applyMode(Context context, AudioManager audioManager, RemoteViews rv)
	{
		RingerMode mode = getNextMode(context, audioManager);
		
		RingerMode lastUsedMode = getLastUsedMode(context);
		// Compares raw ringer modes, so RING and RING_VIB count as equal. Example: the saved mode
		// is silent, the ringer still reads normal, and the enabled modes are [RING, MUTE]. The
		// next mode is MUTE, which matches the saved value, so RING is set instead.
		if (mode.getRingerMode() == lastUsedMode.getRingerMode())
		{
			Log.e(TAG, "Widget is probably stuck due to DnD.");
			mode = RingerMode.RING;
		}
		
		// The mode is set before saving and drawing, so a SecurityException here leaves the saved
		// mode and the icon unchanged.
		audioManager.setRingerMode(mode.getRingerMode());
		saveLastUsedMode(context, mode);
		
		setIcon(context, rv, R.id.widgetIcon, mode.getIcon());
		Log.d(TAG, String.format("Mode %s is set.", mode.name()));
	}
	
	protected void saveLastUsedMode(Context context, RingerMode mode)
	{
		SettingsStore.putInt(context, "lastUsedMode", mode.getRingerMode());
	}
}
