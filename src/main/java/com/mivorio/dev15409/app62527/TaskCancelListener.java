/*
 * When the loading dialog is cancelled, this stops any running track-info task and tidies the
 * dialog state.
 */
package com.mivorio.dev15409.app62527;

import android.content.DialogInterface;

final class TaskCancelListener implements DialogInterface.OnCancelListener {
    final Audio6934 activity;

    TaskCancelListener(Audio6934 playerActivity) {
        this.activity = playerActivity;
    }

    @Override
	public final void onCancel(DialogInterface dialog) {
        if (this.activity.infoTask != null) {
            // Passing true lets cancel interrupt the task's thread if the task is already running.
            this.activity.infoTask.cancel(true);
            this.activity.resetInfoDialog();
            this.activity.clearInfoLoading();
            this.activity.removeDialog(Audio6934.DIALOG_GET_TRACK_INFO);
        }
    }
}
