/*
 * Resets trackInfoShown on its Audio16925 instance to false when the dialog it listens to is
 * cancelled.
 */
package com.mivorio.dev15409.app62527;

import android.content.DialogInterface;

final class Audio16925CancelResetListener implements DialogInterface.OnCancelListener {
    final Audio16925 audio;

    Audio16925CancelResetListener(Audio16925 audio) {
        this.audio = audio;
    }

    @Override
    public final void onCancel(DialogInterface dialog) {
        audio.trackInfoShown = false;
    }
}
