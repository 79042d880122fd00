/*
 * Clears the trackInfoShown flag on its Audio12445 instance whenever the dialog it is registered
 * on is cancelled.
 */
package com.mivorio.dev15409.app62527;

import android.content.DialogInterface;

final class Audio12445CancelResetListener implements DialogInterface.OnCancelListener {
    final Audio12445 audio;

    Audio12445CancelResetListener(Audio12445 audio) {
        this.audio = audio;
    }

    @Override
    public final void onCancel(DialogInterface dialog) {
        audio.trackInfoShown = false;
    }
}
