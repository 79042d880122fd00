/*
 * Marks the track-info dialog as no longer shown when any of its buttons is pressed.
 */
package com.mivorio.dev15409.app62527;

import android.content.DialogInterface;

final class InfoDialogClickListener implements DialogInterface.OnClickListener {
    final Audio16929 activity;

    InfoDialogClickListener(Audio16929 audio) {
        activity = audio;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        activity.showingTrackInfo = false;
    }
}
