/*
 * When its dialog is cancelled, the running track info task is cancelled with interruption and
 * both task and pending item are cleared. The loading dialog is then removed from the Audio16931
 * screen. With no task it does nothing.
 */
package com.mivorio.dev15409.app62527;

import android.content.DialogInterface;

final class CancelTaskListener16931
    implements android.content.DialogInterface.OnCancelListener
{

    CancelTaskListener16931(Audio16931 audio16931)
    {
        audio = audio16931;
    }

    @Override
    public final void onCancel(DialogInterface dialog)
    {
        if(audio.trackInfoTask != null)
        {
            audio.trackInfoTask.cancel(true);
            Audio16931.clearPendingTrackItem(audio);
            Audio16931.clearTrackInfoTask(audio);
            audio.removeDialog(Audio16931.DIALOG_GET_TRACK_INFO);
        }
    }

    final Audio16931 audio;
}
