/*
 * Cancel listener that clears the Audio16930 screen's trackInfoVisible flag when the dialog it is
 * attached to is cancelled.
 */
package com.mivorio.dev15409.app62527;

import android.content.DialogInterface;

final class CancelDismissListener
    implements android.content.DialogInterface.OnCancelListener
{

    CancelDismissListener(Audio16930 audio16930)
    {
        audio = audio16930;
    }

    @Override
    public final void onCancel(DialogInterface dialog)
    {
        audio.trackInfoVisible = false;
    }

    final Audio16930 audio;
}
