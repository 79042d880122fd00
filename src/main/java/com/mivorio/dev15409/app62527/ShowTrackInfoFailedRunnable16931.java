/*
 * Removes the Audio16931 screen's loading dialog and shows a long toast saying track info is
 * unavailable; the task and pending item are left as they are.
 */
package com.mivorio.dev15409.app62527;

import android.widget.Toast;

final class ShowTrackInfoFailedRunnable16931
    implements Runnable
{

    ShowTrackInfoFailedRunnable16931(Audio16931 audio16931)
    {
        audio = audio16931;
    }

    @Override
    public final void run()
    {
        audio.removeDialog(Audio16931.DIALOG_GET_TRACK_INFO);
        // Duration 1 is Toast.LENGTH_LONG.
        Toast.makeText(audio, "Unable to get track info for that item.", 1).show();
    }

    final Audio16931 audio;
}
