/*
 * Static helpers over one private SharedPreferences file that return fixed defaults for missing
 * keys: true for booleans, -1 for ints and null for strings.
 */
package talnonor.apps.sound.toggle.settings;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Every method opens the same preferences file by name, so the name must match in all of them.
 */
public class SettingsStore
{
	public static void clear(Context context)
	{
		// Uses apply, which writes in the background, while the put methods use commit, which
		// writes before returning.
		SharedPreferences.Editor edit = context.getSharedPreferences("talnonor.apps.sound.toggle.ToggleWidget", Context.MODE_PRIVATE).edit();
		edit.clear();
		edit.apply();
	}
	
	public static Boolean getBoolean(Context context, String key)
	{
		// Defaulting to true makes unset mode flags count as enabled.
		return context.getSharedPreferences("talnonor.apps.sound.toggle.ToggleWidget", Context.MODE_PRIVATE).getBoolean(key, true);
	}
	
	public static int getInt(Context context, String key)
	{
		// The -1 default is what getLastUsedMode reads as no saved mode.
		return context.getSharedPreferences("talnonor.apps.sound.toggle.ToggleWidget", Context.MODE_PRIVATE).getInt(key, -1);
	}
	
	public static int getIntWithDefault(Context context, String key, int defaultValue)
	{
		return context.getSharedPreferences("talnonor.apps.sound.toggle.ToggleWidget", Context.MODE_PRIVATE).getInt(key, defaultValue);
	}
	
	public static String getString(Context context, String key)
	{
		// Returns null for a missing key, and setIcon passes that on as the theme name.
		return context.getSharedPreferences("talnonor.apps.sound.toggle.ToggleWidget", Context.MODE_PRIVATE).getString(key, null);
	}
	
	public static void putBoolean(Context context, String key, Boolean value)
	{
		SharedPreferences.Editor edit = context.getSharedPreferences("talnonor.apps.sound.toggle.ToggleWidget", Context.MODE_PRIVATE).edit();
		edit.putBoolean(key, value);
		edit.commit();
	}
	
	public static void putInt(Context context, String key, int value)
	{
		SharedPreferences.Editor edit = context.getSharedPreferences("talnonor.apps.sound.toggle.ToggleWidget", Context.MODE_PRIVATE).edit();
		edit.putInt(key, value);
		edit.commit();
	}
	
	public static void putString(Context context, String key, String value)
	{
		SharedPreferences.Editor edit = context.getSharedPreferences("talnonor.apps.sound.toggle.ToggleWidget", Context.MODE_PRIVATE).edit();
		edit.putString(key, value);
		edit.commit();
	}
}
