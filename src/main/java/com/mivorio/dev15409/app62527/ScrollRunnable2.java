/*
 * Scrolls the given view to the activity's saved infoScrollY, with the horizontal offset fixed at
 * zero.
 */
package com.mivorio.dev15409.app62527;

import android.widget.ScrollView;

final class ScrollRunnable2 implements Runnable {
    final Audio7748 activity;
    final ScrollView scrollView;

    ScrollRunnable2(Audio7748 audio, ScrollView scrollView) {
        this.activity = audio;
        this.scrollView = scrollView;
    }

    @Override
    public final void run() {
        this.scrollView.scrollTo(0, this.activity.infoScrollY);
    }
}
