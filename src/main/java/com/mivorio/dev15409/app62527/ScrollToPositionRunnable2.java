/*
 * Scrolls the track-info view back to the vertical offset kept in trackInfoScrollY, with the
 * horizontal offset fixed at 0.
 */
package com.mivorio.dev15409.app62527;

import android.widget.ScrollView;

final class ScrollToPositionRunnable2 implements Runnable {
    final Audio16929 activity;
    final ScrollView scrollView;

    ScrollToPositionRunnable2(Audio16929 audio, ScrollView sv) {
        activity = audio;
        scrollView = sv;
    }

    @Override
    public final void run() {
        scrollView.scrollTo(0, activity.trackInfoScrollY);
    }
}
