/*
 * Dialog button listener that clears the Audio16931 screen's trackInfoVisible flag whichever
 * button is pressed.
 */
package com.mivorio.dev15409.app62527;

import android.content.DialogInterface;

final class ClickDismissListener16931
    implements android.content.DialogInterface.OnClickListener
{

    ClickDismissListener16931(Audio16931 audio16931)
    {
        audio = audio16931;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which)
    {
        audio.trackInfoVisible = false;
    }

    final Audio16931 audio;
}
