/*
 * Returns a new handler on each call. Below API level M (Android 6.0) it returns
 * LegacyModeHandler, which also drives vibrate settings, and otherwise ModernModeHandler.
 */
package talnonor.apps.sound.toggle.handler.base;

import android.os.Build;

import talnonor.apps.sound.toggle.handler.LegacyModeHandler;
import talnonor.apps.sound.toggle.handler.ModeHandler;
import talnonor.apps.sound.toggle.handler.ModernModeHandler;

public class ModeHandlerFactory
{
	public static ModeHandler create()
	{
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M)
		{
			return new LegacyModeHandler();
		}
		return new ModernModeHandler();
	}
}
