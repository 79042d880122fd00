/*
 * Clears the activity's infoDialogShown flag when the track-info dialog is cancelled, so that it
 * is no longer treated as shown.
 */
package com.mivorio.dev15409.app62527;

import android.content.DialogInterface;

final class DialogCancelListener2 implements DialogInterface.OnCancelListener {
    final Audio6934 activity;

    DialogCancelListener2(Audio6934 playerActivity) {
        this.activity = playerActivity;
    }

    @Override
    public final void onCancel(DialogInterface dialog) {
        this.activity.infoDialogShown = false;
    }
}
