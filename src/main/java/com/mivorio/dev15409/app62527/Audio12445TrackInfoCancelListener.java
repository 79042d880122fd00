/*
 * On cancel, if syncTask exists, cancels it with true, clears the pending track item and the track
 * info task, and removes DIALOG_GET_TRACK_INFO; with syncTask null nothing happens.
 */
package com.mivorio.dev15409.app62527;

import android.content.DialogInterface;

final class Audio12445TrackInfoCancelListener implements DialogInterface.OnCancelListener {
    final Audio12445 audio;

    Audio12445TrackInfoCancelListener(Audio12445 audio) {
        this.audio = audio;
    }

    @Override
    public final void onCancel(DialogInterface dialog) {
        if (audio.syncTask != null) {
            audio.syncTask.cancel(true);

            Audio12445.clearPendingTrackItem(audio);
            Audio12445.clearTrackInfoTask(audio);

            audio.removeDialog(Audio12445.DIALOG_GET_TRACK_INFO);
        }
    }
}
