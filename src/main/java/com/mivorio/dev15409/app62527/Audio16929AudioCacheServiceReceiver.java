/*
 * Receives the cache service's STATUS_CHANGE broadcasts, registered by Audio16929 in onStart;
 * onReceive only queries isCacheStatusEnabled, so the activity is not changed.
 */
package com.mivorio.dev15409.app62527;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class Audio16929AudioCacheServiceReceiver extends BroadcastReceiver {
	/**
	 * Assigned by Audio16929.onStart just after construction.
	 */
	Audio16929 activity;

	@Override
	public void onReceive(Context context, Intent intent) {
		Audio16929.isCacheStatusEnabled();
	}
}
