package com.tendcloud.tenddata;

import android.app.Activity;
import android.util.Log;

/**
 * Stand-in for the TalkingData game analytics SDK (analytics is not here): it only logs.
 */
public final class TalkingDataGA {

	public static void onResume(Activity activity) {
		Log.d("TalkingDataGA", "onResume " + activity.getLocalClassName());
	}

	public static void onPause(Activity activity) {
		Log.d("TalkingDataGA", "onPause " + activity.getLocalClassName());
	}
}
