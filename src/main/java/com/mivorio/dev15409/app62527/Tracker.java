package com.mivorio.dev15409.app62527;

import android.content.Context;

import com.google.analytics.tracking.android.GoogleAnalytics;

/**
 * The one analytics tracker (held by TrackerHolder). It sends hits to the analytics library only
 * while enabled, and the library's opt-out answer sets that flag through AnalyticsOptOutBridge.
 */
final class Tracker
{
	private GoogleAnalytics analytics;
	/**
	 * Starts false: no hit is sent until setEnabled(true), even after start.
	 */
	private boolean enabled;

	Tracker(byte unused)
	{
	}

	static Tracker getInstance()
	{
		return TrackerHolder.tracker;
	}

	/**
	 * Binds the library and passes it the user's choice, which it reports back to this tracker.
	 */
	synchronized void start(Context context, boolean optedOut)
	{
		// Holds the application context, so the library keeps no activity alive.
		analytics = GoogleAnalytics.getInstance(context.getApplicationContext());
		// Set before the request, so the answer reported back reflects this choice.
		analytics.setAppOptOut(optedOut);
		analytics.requestAppOptOut(new AnalyticsOptOutBridge(this, new TrackerOptOutListener(this)));
	}

	synchronized boolean isStarted()
	{
		return analytics != null;
	}

	synchronized void setEnabled(boolean enabled)
	{
		this.enabled = enabled;
	}

	synchronized void send(String hit)
	{
		if (enabled && analytics != null)
			analytics.send(hit);
	}

	synchronized void dispatch()
	{
		// Dispatches whether or not enabled, sending whatever the library already holds.
		if (analytics != null)
			analytics.dispatch();
	}
}
