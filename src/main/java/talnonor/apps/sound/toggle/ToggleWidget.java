/*
 * Home-screen widget that cycles the phone's sound mode. A tap broadcast or a system ringer-mode
 * change makes onReceive build fresh RemoteViews and ask a handler, chosen by API level, to switch
 * mode or only redraw the icon. It then attaches the tap intent again and pushes the views to
 * every instance. onUpdate draws each instance the same way without switching. Failures are logged
 * and reported to Crashlytics instead of thrown.
 */
package talnonor.apps.sound.toggle;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.util.Log;
import android.widget.RemoteViews;
import android.widget.Toast;

import com.google.firebase.crashlytics.FirebaseCrashlytics;

import talnonor.apps.sound.toggle.handler.ModeHandler;
import talnonor.apps.sound.toggle.handler.base.ModeHandlerFactory;
import talnonor.apps.sound.toggle.settings.SettingsStore;

public class ToggleWidget extends AppWidgetProvider
{
	private static final String TAG = ToggleWidget.class.getSimpleName();
	/**
	 * The first action is the widget's own tap broadcast. The second is the system broadcast sent
	 * when the ringer mode changes, which keeps the icon in step with changes made elsewhere.
	 */
	private static final String[] TOGGLE_ACTIONS = {"talnonor.apps.sound.toggle.TAP_ACTION", "android.media.RINGER_MODE_CHANGED"};
	
	private boolean isToggleAction(String action)
	{
		for (String item : TOGGLE_ACTIONS)
		{
			if (item.equals(action))
			{
				return true;
			}
		}
		return false;
	}
	
	@Override
	public void onDeleted(Context context, int[] appWidgetIds)
	{
		// The settings are shared by all instances, so every stored key is cleared only when the
		// last one is removed.
		if (AppWidgetManager.getInstance(context).getAppWidgetIds(new ComponentName(context, ToggleWidget.class)).length > 0)
		{
			return;
		}
		SettingsStore.clear(context);
		Toast.makeText(context, context.getString(R.string.bye_message), Toast.LENGTH_LONG)
				.show();
	}
	
	@Override
	public void onDisabled(Context context)
	{
		super.onDisabled(context);
	}
	
	@Override
	public void onEnabled(Context context)
	{
		super.onEnabled(context);
	}
	
	@Override
	public void onReceive(Context context, Intent intent)
	{
		try
		{
			String action = intent.getAction();
			if (action != null && isToggleAction(action))
			{
				ModeHandler handler = ModeHandlerFactory.create();
				
				AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
				RemoteViews rv = new RemoteViews(context.getPackageName(), R.layout.toggle_widget);
				
				// Only a tap changes the mode. A ringer-change broadcast, which setRingerMode
				// itself sets off, just redraws, so a tap does not trigger a second switch.
				if (action.equals("talnonor.apps.sound.toggle.TAP_ACTION"))
				{
					Log.d(TAG, String.format("Action %s received", "talnonor.apps.sound.toggle.TAP_ACTION"));
					handler.toggle(context, audioManager, rv);
				}
				else
				{
					handler.updateWidget(context, audioManager, rv);
				}
				
				// These views replace the ones from onUpdate, so they carry the same tap intent.
				Intent tapIntent = new Intent(context, getClass());
				tapIntent.setAction("talnonor.apps.sound.toggle.TAP_ACTION");
				rv.setOnClickPendingIntent(R.id.widgetIcon, PendingIntent.getBroadcast(context, 0, tapIntent, PendingIntent.FLAG_UPDATE_CURRENT));
				
				// Updating by ComponentName gives every instance of this widget the same views.
				ComponentName cn = new ComponentName(context.getPackageName(), ToggleWidget.class.getName());
				AppWidgetManager.getInstance(context).updateAppWidget(cn, rv);
			}
		}
		catch (Exception e)
		{
			// The exception is not rethrown, so on failure the widget keeps its previous views and
			// super.onReceive below still runs.
			Log.e(TAG, e.getMessage(), e);
			FirebaseCrashlytics.getInstance().recordException(e);
		}
		// Runs for every intent, so the standard widget broadcasts still reach onUpdate and
		// onDeleted after the custom handling.
		super.onReceive(context, intent);
	}
	
	@Override
	public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds)
	{
		try
		{
			ModeHandler handler = ModeHandlerFactory.create();
			Log.d(TAG, "Updating toggle widget");
			AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
			
			for (int appWidgetId : appWidgetIds)
			{
				RemoteViews rv = new RemoteViews(context.getPackageName(), R.layout.toggle_widget);
				handler.updateWidget(context, audioManager, rv);
				
				Intent intent = new Intent(context, getClass());
				intent.setAction("talnonor.apps.sound.toggle.TAP_ACTION");
				// Request code 0 with the same action and FLAG_UPDATE_CURRENT yields one shared
				// PendingIntent, so all instances send the same tap broadcast.
				PendingIntent pendingIntent = PendingIntent.getBroadcast(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
				rv.setOnClickPendingIntent(R.id.widgetIcon, pendingIntent);
				
				appWidgetManager.updateAppWidget(appWidgetId, rv);
			}
		}
		catch (Exception e)
		{
			Log.e(TAG, e.getMessage(), e);
			FirebaseCrashlytics.getInstance().recordException(e);
		}
	}
}
