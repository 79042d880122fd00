/*
 * Dialog button listener that clears the Audio16930 screen's trackInfoVisible flag whichever
 * button is pressed.
 */
package com.mivorio.dev15409.app62527;

import android.content.DialogInterface;

final class ClickDismissListener
    implements android.content.DialogInterface.OnClickListener
{

    ClickDismissListener(Audio16930 audio16930)
    {
        audio = audio16930;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which)
    {
        audio.trackInfoVisible = false;
    }

    final Audio16930 audio;
}
