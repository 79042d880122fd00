/*
 * Clears the trackInfoShown flag on its Audio12445 instance when any dialog button is clicked,
 * whichever button the which argument names.
 */
package com.mivorio.dev15409.app62527;

import android.content.DialogInterface;

final class Audio12445OkResetListener implements DialogInterface.OnClickListener {
    final Audio12445 audio;

    Audio12445OkResetListener(Audio12445 audio) {
        this.audio = audio;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        audio.trackInfoShown = false;
    }
}
