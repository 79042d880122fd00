package com.mivorio.dev15409.app62527;

import android.preference.PreferenceManager;

/**
 * The download settings from the preferences screen.
 */
final class AppSettings
{
	/**
	 * Downloaded files stay marked as kept in the cache.
	 */
	static boolean isRetentionEnabled()
	{
		// True when the preference was never set.
		return PreferenceManager.getDefaultSharedPreferences(NetworkUtil.application()).getBoolean("keep_downloads", true);
	}

	/**
	 * Queued downloads start, so tracks are at hand when offline.
	 */
	static boolean isOfflineModeEnabled()
	{
		// Stays off until the user turns it on.
		return PreferenceManager.getDefaultSharedPreferences(NetworkUtil.application()).getBoolean("offline_mode", false);
	}
}
