/*
 * Two widget operations: draw the current mode's icon into rv, or switch to the next mode and draw
 * that.
 */
package talnonor.apps.sound.toggle.handler;

import android.content.Context;
import android.media.AudioManager;
import android.widget.RemoteViews;

public interface ModeHandler
{
	void updateWidget(Context context, AudioManager audioManager, RemoteViews rv);
	
	void toggle(Context context, AudioManager audioManager, RemoteViews rv);
}
