/* Stand-in for the analytics SDK's tracker (an analytics service is not rebuilt): it logs each page view. */
package com.google.android.apps.analytics;

import android.content.Context;
import android.util.Log;

public class GoogleAnalyticsTracker {
	private static final String TAG = "Tracker";
	private static final GoogleAnalyticsTracker INSTANCE = new GoogleAnalyticsTracker();

	private String mAccountId;

	public static GoogleAnalyticsTracker getInstance() {
		return INSTANCE;
	}

	public void start(final String pAccountId, final Context pContext) {
		this.mAccountId = pAccountId;
		Log.i(TAG, "start " + pAccountId);
	}

	public void trackPageView(final String pPage) {
		Log.i(TAG, "page view " + pPage);
	}

	/**
	 * Logs only; the SDK sends queued hits.
	 */
	public void dispatch() {
		Log.i(TAG, "dispatch");
	}

	public void stop() {
		Log.i(TAG, "stop");
	}
}
