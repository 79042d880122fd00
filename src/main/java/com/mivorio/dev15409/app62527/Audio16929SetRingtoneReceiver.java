/*
 * Receives SetRingtoneService's RINGTONE_SET and ERROR broadcasts, which Audio16929 registers in
 * onStart. onReceive only compares the action strings, so neither broadcast changes the activity.
 */
package com.mivorio.dev15409.app62527;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class Audio16929SetRingtoneReceiver extends BroadcastReceiver {
	final Audio16929 activity;

	public Audio16929SetRingtoneReceiver(Audio16929 activity) {
		super();
		this.activity = activity;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		String action = intent.getAction();
		if (!"com.mivorio.dev15409.app62527.SetRingtoneService.RINGTONE_SET".equals(action)) {
			"com.mivorio.dev15409.app62527.SetRingtoneService.ERROR".equals(action);
		}
	}
}
