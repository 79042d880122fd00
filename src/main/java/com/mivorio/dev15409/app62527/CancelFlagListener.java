/*
 * On dialog cancel, clears the activity's trackInfoShown flag, matching what ClickFlagListener
 * does for a button click.
 */
package com.mivorio.dev15409.app62527;

import android.content.DialogInterface;

final class CancelFlagListener implements DialogInterface.OnCancelListener {
    final Audio7748 activity;

    CancelFlagListener(Audio7748 audio) {
        this.activity = audio;
    }

    @Override
    public final void onCancel(DialogInterface dialog) {
        this.activity.trackInfoShown = false;
    }
}
