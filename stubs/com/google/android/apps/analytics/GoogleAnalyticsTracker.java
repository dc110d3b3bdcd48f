package com.google.android.apps.analytics;

import android.content.Context;
import android.util.Log;

/**
 * Stand-in for the Google Analytics tracker (analytics is not here): it only logs.
 */
public final class GoogleAnalyticsTracker {
	private static final GoogleAnalyticsTracker instance = new GoogleAnalyticsTracker();

	public static GoogleAnalyticsTracker getInstance() {
		return instance;
	}

	public void startNewSession(String accountId, Context context) {
		Log.d("GoogleAnalyticsTracker", "session " + accountId);
	}

	public void trackEvent(String category, String action, String label, int value) {
		Log.d("GoogleAnalyticsTracker", "event " + category + " " + action + " " + label + " " + value);
	}

	/**
	 * Sends nothing, unlike the real tracker, whose dispatch uploads stored hits.
	 */
	public void dispatch() {
	}
}
