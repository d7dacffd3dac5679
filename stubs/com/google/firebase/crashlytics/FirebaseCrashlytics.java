/*
 * Only writes to the device log; Crashlytics itself uploads logs and non-fatal reports.
 */
package com.google.firebase.crashlytics;

import android.util.Log;

/**
 * Stand-in for the crash reporting service, which is an outside service that is not to be had
 * here. It holds only the members the app calls and writes each report to the device log.
 */
public class FirebaseCrashlytics
{
	private static final String TAG = FirebaseCrashlytics.class.getSimpleName();
	private static final FirebaseCrashlytics INSTANCE = new FirebaseCrashlytics();
	
	public static FirebaseCrashlytics getInstance()
	{
		return INSTANCE;
	}
	
	/**
	 * Records a message that goes with the next report.
	 */
	public void log(String message)
	{
		Log.i(TAG, message);
	}
	
	public void recordException(Throwable throwable)
	{
		Log.e(TAG, "Recorded exception", throwable);
	}
}
