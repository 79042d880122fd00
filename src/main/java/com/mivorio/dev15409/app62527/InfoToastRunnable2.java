/*
 * Closes the track info loading dialog and shows a toast saying no info is available for the item.
 */
package com.mivorio.dev15409.app62527;

import android.widget.Toast;

final class InfoToastRunnable2 implements Runnable {
    final Audio7748 activity;

    InfoToastRunnable2(Audio7748 audio) {
        this.activity = audio;
    }

    @Override
    public final void run() {
        this.activity.removeDialog(Audio7748.DIALOG_GET_TRACK_INFO);
        // The duration 1 is Toast.LENGTH_LONG.
        Toast.makeText(this.activity, "Unable to get track info for that item.", 1).show();
    }
}
