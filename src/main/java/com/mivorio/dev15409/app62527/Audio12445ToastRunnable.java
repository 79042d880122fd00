/*
 * Removes the DIALOG_GET_TRACK_INFO dialog from its Audio12445 instance, then shows a long toast
 * saying that track info could not be obtained for the item.
 */
package com.mivorio.dev15409.app62527;

import android.widget.Toast;

final class Audio12445ToastRunnable implements Runnable {
    final Audio12445 audio;

    Audio12445ToastRunnable(Audio12445 audio) {
        this.audio = audio;
    }

    @Override
    public final void run() {
        audio.removeDialog(Audio12445.DIALOG_GET_TRACK_INFO);

        String errorMsg = "Unable to get track info for that item.";
        Toast.makeText(audio, errorMsg, Toast.LENGTH_LONG).show();
    }
}
