/*
 * Sends analytics through the shared Tracker: a session starts with a flag that is true when the
 * user opted out, screens and events go as text lines, and a session ends with dispatch.
 */
package com.mivorio.dev15409.app62527;

import android.app.Activity;
import android.content.Context;
import android.preference.PreferenceManager;

/**
 * The app's analytics calls. The user opts out on the preferences screen (OPT_OUT_KEY).
 */
final class Analytics
{
	static final String OPT_OUT_KEY = "analytics_opt_out";

	static void startSession(Context context)
	{
		Tracker.getInstance().start(context, !isEnabled(context));
	}

	static boolean isEnabled(Context context)
	{
		// Analytics stays on until the opt-out preference is set.
		return !PreferenceManager.getDefaultSharedPreferences(context).getBoolean(OPT_OUT_KEY, false);
	}

	static boolean isAvailable()
	{
		return Tracker.getInstance().isStarted();
	}

	static void trackScreen(Activity activity, String screen)
	{
		Tracker.getInstance().send("screen: " + screen);
	}

	static void trackEvent(String category, String action, String label)
	{
		// A null label is dropped: ("Audio", "Play", null) sends "event: Audio / Play".
		Tracker.getInstance().send("event: " + category + " / " + action + (label != null ? " / " + label : ""));
	}

	static void endSession(Activity activity)
	{
		Tracker.getInstance().dispatch();
	}
}
