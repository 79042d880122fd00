/*
 * When its dialog is cancelled, the running track info task is cancelled with interruption and
 * both task and pending item are cleared. The loading dialog is then removed from the Audio16930
 * screen. With no task it does nothing.
 */
package com.mivorio.dev15409.app62527;

import android.content.DialogInterface;

final class CancelTaskListener
    implements android.content.DialogInterface.OnCancelListener
{

    CancelTaskListener(Audio16930 audio16930)
    {
        audio = audio16930;
    }

    @Override
    public final void onCancel(DialogInterface dialog)
    {
        if(audio.trackInfoTask != null)
        {
            audio.trackInfoTask.cancel(true);
            Audio16930.clearPendingTrackItem(audio);
            Audio16930.clearTrackInfoTask(audio);
            audio.removeDialog(Audio16930.DIALOG_GET_TRACK_INFO);
        }
    }

    final Audio16930 audio;
}
