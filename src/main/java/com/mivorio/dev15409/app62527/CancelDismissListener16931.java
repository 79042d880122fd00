/*
 * Cancel listener that clears the Audio16931 screen's trackInfoVisible flag when the dialog it is
 * attached to is cancelled.
 */
package com.mivorio.dev15409.app62527;

import android.content.DialogInterface;

final class CancelDismissListener16931
    implements android.content.DialogInterface.OnCancelListener
{

    CancelDismissListener16931(Audio16931 audio16931)
    {
        audio = audio16931;
    }

    @Override
    public final void onCancel(DialogInterface dialog)
    {
        audio.trackInfoVisible = false;
    }

    final Audio16931 audio;
}
