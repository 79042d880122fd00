/*
 * Scrolls the given ScrollView to the vertical offset saved in the Audio16930 screen's
 * trackInfoScrollY, with the horizontal position at 0.
 */
package com.mivorio.dev15409.app62527;

import android.widget.ScrollView;

final class ScrollToPositionRunnable3
    implements Runnable
{

    ScrollToPositionRunnable3(Audio16930 audio16930, ScrollView scrollview)
    {
        audio = audio16930;
        scrollView = scrollview;
    }

    @Override
    public final void run()
    {
        scrollView.scrollTo(0, audio.trackInfoScrollY);
    }

    final Audio16930 audio;
    final ScrollView scrollView;
}
