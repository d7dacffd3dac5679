package talnonor.apps.sound.toggle.settings;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Every method opens the same preferences file by name, so the name must match in all of them.
 * Mode 0 is MODE_PRIVATE.
 */
public class SettingsStore
{
	public static void clear(Context context)
	{
		SharedPreferences sharedPreferences = context.getSharedPreferences("talnonor.apps.sound.toggle.ToggleWidget", 0);
		SharedPreferences.Editor edit = sharedPreferences.edit();
		// This removes every key, including lastUsedMode, the icon-pack choices and the mode
		// flags.
		edit.clear();
		// This write is asynchronous, whereas the put methods below commit synchronously.
		edit.apply();
	}
	
	public static Boolean getBoolean2(Context context, String key)
	{
		// A missing key reads as true, so a mode flag that was never saved counts as enabled.
		return context.getSharedPreferences("talnonor.apps.sound.toggle.ToggleWidget", 0).getBoolean(key, true);
	}
	
	public static int getInt2(Context context, String str)
	{
		// A missing key reads as -1; callers treat a negative value as unset.
		return context.getSharedPreferences("talnonor.apps.sound.toggle.ToggleWidget", 0).getInt(str, -1);
	}
	
	public static int getIntWithDefault(Context context, String key, int defaultValue)
	{
		return context.getSharedPreferences("talnonor.apps.sound.toggle.ToggleWidget", 0).getInt(key, defaultValue);
	}
	
	public static String getString2(Context context, String key)
	{
		// Returns null when the key is absent.
		return context.getSharedPreferences("talnonor.apps.sound.toggle.ToggleWidget", 0).getString(key, null);
	}
	
	public static void putBoolean(Context context, String key, Boolean value)
	{
		SharedPreferences sharedPreferences = context.getSharedPreferences("talnonor.apps.sound.toggle.ToggleWidget", 0);
		SharedPreferences.Editor edit = sharedPreferences.edit();
		edit.putBoolean(key, value);
		edit.commit();
	}
	
	public static void putInt(Context context, String key, int ringerMode)
	{
		SharedPreferences sharedPreferences = context.getSharedPreferences("talnonor.apps.sound.toggle.ToggleWidget", 0);
		SharedPreferences.Editor edit = sharedPreferences.edit();
		edit.putInt(key, ringerMode);
		edit.commit();
	}
	
	public static void putString(Context context, String str, String str2)
	{
		SharedPreferences sharedPreferences = context.getSharedPreferences("talnonor.apps.sound.toggle.ToggleWidget", 0);
		SharedPreferences.Editor edit = sharedPreferences.edit();
		edit.putString(str, str2);
		edit.commit();
	}
}
