/*
 * If a syncTask exists when the dialog is cancelled, cancels it with true, clears the pending
 * track item and the track info task, and removes DIALOG_GET_TRACK_INFO; otherwise it does
 * nothing.
 */
package com.mivorio.dev15409.app62527;

import android.content.DialogInterface;

final class Audio16925TrackInfoCancelListener implements DialogInterface.OnCancelListener {
    final Audio16925 audio;

    Audio16925TrackInfoCancelListener(Audio16925 audio) {
        this.audio = audio;
    }

    @Override
    public final void onCancel(DialogInterface dialog) {
        if (audio.syncTask != null) {
            audio.syncTask.cancel(true);

            Audio16925.clearPendingTrackItem(audio);
            Audio16925.clearTrackInfoTask(audio);

            audio.removeDialog(Audio16925.DIALOG_GET_TRACK_INFO);
        }
    }
}
