/*
 * Mode handling that also reads and writes the ringer vibrate setting, so it can tell RING from
 * RING_VIB and set either one. ModeHandlerFactory picks it below API level M.
 */
package talnonor.apps.sound.toggle.handler;

import android.content.Context;
import android.media.AudioManager;
import android.util.Log;
import android.widget.RemoteViews;

import talnonor.apps.sound.toggle.R;
import talnonor.apps.sound.toggle.RingerMode;
import talnonor.apps.sound.toggle.handler.base.BaseModeHandler;

public class LegacyModeHandler extends BaseModeHandler
{
	private static final String TAG = ModeHandler.class.getSimpleName();
	
	@Override
	public void updateWidget(Context context, AudioManager audioManager, RemoteViews rv)
	{
		RingerMode mode = getCurrentMode(context, audioManager);
		setIcon(context, rv, R.id.widgetIcon, mode.getIcon());
	}
	
	@Override
	protected RingerMode getCurrentMode(Context context, AudioManager audioManager)
	{
		// The vibrate setting is read for the ringer type only, so a normal ringer with vibrate on
		// reads as RING_VIB.
		return RingerMode.fromSettings(audioManager.getRingerMode(), audioManager.getVibrateSetting(AudioManager.VIBRATE_TYPE_RINGER));
	}
	
	@Override
	protected void applyMode(Context context, AudioManager audioManager, RemoteViews rv)
	{
		// Unlike the base version, this skips the last-used check and saves nothing, so the base
		// stuck-mode guard never applies here.
		RingerMode mode = getNextMode(context, audioManager);
		audioManager.setVibrateSetting(AudioManager.VIBRATE_TYPE_NOTIFICATION, mode.getVibrateSetting());
		audioManager.setVibrateSetting(AudioManager.VIBRATE_TYPE_RINGER, mode.getVibrateSetting());
		audioManager.setRingerMode(mode.getRingerMode());
		setIcon(context, rv, R.id.widgetIcon, mode.getIcon());
		Log.d(TAG, String.format("Mode %s is set.", mode.name()));
	}
}
