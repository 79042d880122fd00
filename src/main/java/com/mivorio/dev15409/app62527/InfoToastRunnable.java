/*
 * Takes down the loading dialog and tells the user that track info could not be obtained. A
 * duration of 1 is Toast.LENGTH_LONG.
 */
package com.mivorio.dev15409.app62527;

import android.widget.Toast;

final class InfoToastRunnable implements Runnable {
    final Audio6934 activity;

    InfoToastRunnable(Audio6934 playerActivity) {
        this.activity = playerActivity;
    }

    @Override
	public final void run() {
        this.activity.removeDialog(Audio6934.DIALOG_GET_TRACK_INFO);
        Toast.makeText(this.activity, "Unable to get track info for that item.", 1).show();
    }
}
