/*
 * Sets trackInfoShown on its Audio16925 instance back to false on any click of the dialog's
 * buttons.
 */
package com.mivorio.dev15409.app62527;

import android.content.DialogInterface;

final class Audio16925OkResetListener implements DialogInterface.OnClickListener {
    final Audio16925 audio;

    Audio16925OkResetListener(Audio16925 audio) {
        this.audio = audio;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        audio.trackInfoShown = false;
    }
}
