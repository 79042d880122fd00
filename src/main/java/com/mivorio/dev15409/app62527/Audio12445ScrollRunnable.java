/*
 * Scrolls the given ScrollView to x 0 and to the Audio12445 scrollPosition, which is read when the
 * runnable runs rather than when it is created.
 */
package com.mivorio.dev15409.app62527;

import android.widget.ScrollView;

final class Audio12445ScrollRunnable implements Runnable {
    final Audio12445 audio;
    final ScrollView scrollView;

    Audio12445ScrollRunnable(Audio12445 audio, ScrollView scrollView) {
        this.audio = audio;
        this.scrollView = scrollView;
    }

    @Override
    public final void run() {
        scrollView.scrollTo(0, audio.scrollPosition);
    }
}
