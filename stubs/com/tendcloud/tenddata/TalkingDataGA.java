/*
 * Stand-in for the TalkingData game analytics SDK: it sends nothing and only logs the start and end
 * of each activity's session.
 */
package com.tendcloud.tenddata;

import android.app.Activity;
import android.util.Log;

public class TalkingDataGA {

	private static final String TAG = "TalkingDataGA";

	public static void onResume(Activity activity) {
		Log.i(TAG, "session start: " + activity.getClass().getName());
	}

	public static void onPause(Activity activity) {
		Log.i(TAG, "session end: " + activity.getClass().getName());
	}
}
