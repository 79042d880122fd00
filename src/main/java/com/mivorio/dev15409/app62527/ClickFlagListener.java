/*
 * On any dialog button click, whichever button it was, clears trackInfoShown so the activity no
 * longer counts the track info as shown.
 */
package com.mivorio.dev15409.app62527;

import android.content.DialogInterface;

final class ClickFlagListener implements DialogInterface.OnClickListener {
    final Audio7748 activity;

    ClickFlagListener(Audio7748 audio) {
        this.activity = audio;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        this.activity.trackInfoShown = false;
    }
}
