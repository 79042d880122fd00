/*
 * Adapts the Google Analytics app opt-out report to OptOutCallback by forwarding the opted-out
 * flag unchanged to the wrapped callback.
 */
package com.mivorio.dev15409.app62527;

final class AnalyticsOptOutBridge implements com.google.analytics.tracking.android.GoogleAnalytics.AppOptOutCallback {
	final Tracker tracker;
	final OptOutCallback callback;
	
	AnalyticsOptOutBridge(Tracker tracker, OptOutCallback callback) {
		super();
		this.tracker  = tracker;
		this.callback = callback;
	}
	
	@Override
	public final void reportAppOptOut(boolean optedOut) {
		callback.onOptOut(optedOut);
	}
}
