/*
 * Scrolls the given ScrollView to the vertical offset saved in the Audio16931 screen's
 * trackInfoScrollY, with the horizontal position at 0.
 */
package com.mivorio.dev15409.app62527;

import android.widget.ScrollView;

final class ScrollToPositionRunnable16931
    implements Runnable
{

    ScrollToPositionRunnable16931(Audio16931 audio16931, ScrollView scrollview)
    {
        audio = audio16931;
        scrollView = scrollview;
    }

    @Override
    public final void run()
    {
        scrollView.scrollTo(0, audio.trackInfoScrollY);
    }

    final Audio16931 audio;
    final ScrollView scrollView;
}
