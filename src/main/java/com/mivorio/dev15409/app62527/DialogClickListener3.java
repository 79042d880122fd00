/*
 * Clears the activity's infoDialogShown flag when any button of the track-info dialog is clicked,
 * so that it is no longer treated as showing.
 */
package com.mivorio.dev15409.app62527;

import android.content.DialogInterface;

final class DialogClickListener3 implements android.content.DialogInterface.OnClickListener {
    final Audio6934 activity;

    DialogClickListener3(Audio6934 playerActivity) {
        this.activity = playerActivity;
    }

    @Override
	public final void onClick(DialogInterface dialog, int which) {
        this.activity.infoDialogShown = false;
    }
}
