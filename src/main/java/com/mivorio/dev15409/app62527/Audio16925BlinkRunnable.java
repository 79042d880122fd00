/*
 * Each run shows or hides blinkView according to blinkVisible and then flips that flag, so
 * repeated posts make the view blink; with blinkView null neither the view nor the flag changes.
 */
package com.mivorio.dev15409.app62527;

import android.view.View;

final class Audio16925BlinkRunnable implements Runnable {
    final Audio16925 audio;

    Audio16925BlinkRunnable(Audio16925 audio) {
        this.audio = audio;
    }

    @Override
    public final void run() {
        if (audio.blinkView != null) {
            if (audio.blinkVisible) {
                audio.blinkView.setVisibility(View.VISIBLE);
            } else {
                audio.blinkView.setVisibility(View.INVISIBLE);
            }

            audio.blinkVisible = !audio.blinkVisible;
        }
    }
}
