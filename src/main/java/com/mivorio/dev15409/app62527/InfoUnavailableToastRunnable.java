/*
 * Replaces the loading dialog with a message saying that track info could not be fetched for the
 * chosen item.
 */
package com.mivorio.dev15409.app62527;

import android.widget.Toast;

final class InfoUnavailableToastRunnable implements Runnable {
    final Audio16929 activity;

    InfoUnavailableToastRunnable(Audio16929 audio) {
        activity = audio;
    }

    @Override
    public final void run() {
        activity.removeDialog(Audio16929.DIALOG_GET_TRACK_INFO);
        // A duration of 1 is Toast.LENGTH_LONG.
        Toast.makeText(activity, "Unable to get track info for that item.", 1).show();
    }
}
