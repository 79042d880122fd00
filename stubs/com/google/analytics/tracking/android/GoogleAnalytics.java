// Stand-in for the Google Analytics v2 SDK (not served by any registry). It keeps the app-level
// opt-out flag and queues the hits it is given; dispatch() writes them to the log and sends
// nothing remote.
package com.google.analytics.tracking.android;

import android.content.Context;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

public class GoogleAnalytics {
	/**
	 * The callback through which the library reports the user's app-level opt-out choice.
	 */
	public interface AppOptOutCallback {
		void reportAppOptOut(boolean optedOut);
	}

	private static GoogleAnalytics instance;

	private final List<String> pendingHits = new ArrayList<String>();
	private boolean appOptOut;

	private GoogleAnalytics() {
	}

	public static synchronized GoogleAnalytics getInstance(Context context) {
		if (instance == null)
			instance = new GoogleAnalytics();
		return instance;
	}

	public synchronized void setAppOptOut(boolean optOut) {
		appOptOut = optOut;
		if (optOut)
			pendingHits.clear();
	}

	public synchronized void requestAppOptOut(AppOptOutCallback callback) {
		callback.reportAppOptOut(appOptOut);
	}

	public synchronized void send(String hit) {
		if (!appOptOut)
			pendingHits.add(hit);
	}

	public synchronized void dispatch() {
		for (String hit : pendingHits)
			Log.i("GoogleAnalytics", hit);
		pendingHits.clear();
	}
}
