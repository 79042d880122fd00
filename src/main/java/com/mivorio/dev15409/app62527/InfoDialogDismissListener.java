/*
 * Marks the track-info dialog as no longer shown when it is cancelled, for example by the back
 * key.
 */
package com.mivorio.dev15409.app62527;

import android.content.DialogInterface;

final class InfoDialogDismissListener implements DialogInterface.OnCancelListener {
    final Audio16929 activity;

    InfoDialogDismissListener(Audio16929 audio) {
        activity = audio;
    }

    @Override
    public final void onCancel(DialogInterface dialog) {
        activity.showingTrackInfo = false;
    }
}
