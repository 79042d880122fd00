/*
 * Scrolls the held ScrollView to x 0 and to the Audio16925 scrollPosition as it stands when the
 * runnable runs.
 */
package com.mivorio.dev15409.app62527;

import android.widget.ScrollView;

final class Audio16925ScrollRunnable implements Runnable {
    final Audio16925 audio;
    final ScrollView scrollView;

    Audio16925ScrollRunnable(Audio16925 audio, ScrollView scrollView) {
        this.audio = audio;
        this.scrollView = scrollView;
    }

    @Override
    public final void run() {
        scrollView.scrollTo(0, audio.scrollPosition);
    }
}
