/*
 * Lists the four sound states the widget cycles through. Each state carries the AudioManager
 * ringer mode and vibrate setting that produce it and the icon that shows it. Two lookups map
 * values read from the system back to a state.
 */
package talnonor.apps.sound.toggle;

import android.media.AudioManager;

import talnonor.apps.sound.toggle.view.iconpack.ModeIcon;

public enum RingerMode
{
	RING(AudioManager.RINGER_MODE_NORMAL, AudioManager.VIBRATE_SETTING_OFF, ModeIcon.RING),
	RING_VIB(AudioManager.RINGER_MODE_NORMAL, AudioManager.VIBRATE_SETTING_ON, ModeIcon.RING_VIB),
	MUTE(AudioManager.RINGER_MODE_SILENT, AudioManager.VIBRATE_SETTING_OFF, ModeIcon.MUTE),
	VIB(AudioManager.RINGER_MODE_VIBRATE, AudioManager.VIBRATE_SETTING_ON, ModeIcon.VIB);
	
	private ModeIcon icon;
	private int ringerMode;
	private int vibrateSetting;
	
	RingerMode(int ringerMode, int vibrateSetting, ModeIcon icon)
	{
		this.ringerMode = ringerMode;
		this.vibrateSetting = vibrateSetting;
		this.icon = icon;
	}
	
	/**
	 * Reads only the ringer mode, so a normal ringer always maps to RING, never RING_VIB. Any
	 * value other than silent or vibrate also falls to RING.
	 */
	public static RingerMode fromRingerMode(int ringerMode)
	{
		if (ringerMode == AudioManager.RINGER_MODE_SILENT)
		{
			return RingerMode.MUTE;
		}
		else if (ringerMode == AudioManager.RINGER_MODE_VIBRATE)
		{
			return RingerMode.VIB;
		}
		else
		{
			return RingerMode.RING;
		}
	}
	
	/**
	 * Silent wins whatever the vibrate setting is, and RING_VIB needs both a normal ringer and
	 * VIBRATE_SETTING_ON. For example, normal with VIBRATE_SETTING_OFF gives RING, and vibrate
	 * mode gives VIB whatever the vibrate setting is.
	 */
	public static RingerMode fromSettings(int ringerMode, int vibrateSetting)
	{
		if (ringerMode == AudioManager.RINGER_MODE_SILENT)
		{
			return RingerMode.MUTE;
		}
		else if (ringerMode == AudioManager.RINGER_MODE_NORMAL && vibrateSetting == AudioManager.VIBRATE_SETTING_ON)
		{
			return RingerMode.RING_VIB;
		}
		else if (ringerMode == AudioManager.RINGER_MODE_VIBRATE)
		{
			return RingerMode.VIB;
		}
		else
		{
			return RingerMode.RING;
		}
	}
	
	public ModeIcon getIcon()
	{
		return icon;
	}
	
	public int getRingerMode()
	{
		return ringerMode;
	}
	
	public int getVibrateSetting()
	{
		return vibrateSetting;
	}
}
