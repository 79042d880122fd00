/*
 * When the user cancels the loading dialog, this stops the pending track-info lookup, resets the
 * info state, forgets the task and removes the loading dialog.
 */
package com.mivorio.dev15409.app62527;

import android.content.DialogInterface;

final class InfoDialogCancelListener implements DialogInterface.OnCancelListener {
    final Audio16929 activity;

    InfoDialogCancelListener(Audio16929 audio) {
        activity = audio;
    }

    @Override
    public final void onCancel(DialogInterface dialog) {
        // With no task running nothing happens, and the dialog is not removed here.
        if (activity.trackInfoTask != null) {
            // Passing true lets the running lookup be interrupted rather than left to finish.
            activity.trackInfoTask.cancel(true);
            activity.resetInfoState();
            Audio16929.clearTrackInfoTask(activity);
            activity.removeDialog(Audio16929.DIALOG_GET_TRACK_INFO);
        }
    }
}
