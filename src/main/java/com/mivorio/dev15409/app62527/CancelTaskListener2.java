/*
 * When the loading dialog is cancelled, stops the running info task, interrupting it if needed,
 * clears the pending item and task references, and removes the dialog. Nothing happens if no task
 * exists.
 */
package com.mivorio.dev15409.app62527;

import android.content.DialogInterface;

final class CancelTaskListener2 implements DialogInterface.OnCancelListener {
    final Audio7748 activity;

    CancelTaskListener2(Audio7748 audio) {
        this.activity = audio;
    }

    @Override
    public final void onCancel(DialogInterface dialog) {
        if (this.activity.trackInfoTask != null) {
            this.activity.trackInfoTask.cancel(true);
            Audio7748.clearPendingTrackItem(this.activity);
            Audio7748.clearTrackInfoTask(this.activity);
            this.activity.removeDialog(Audio7748.DIALOG_GET_TRACK_INFO);
        }
    }
}
