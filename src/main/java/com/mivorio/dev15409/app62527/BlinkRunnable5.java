package com.mivorio.dev15409.app62527;

import android.view.View;

/**
 * Each run flips visibility between VISIBLE and INVISIBLE; INVISIBLE keeps the layout
 * space, so nothing shifts.
 */
final class BlinkRunnable5 implements Runnable {
    final Audio7748 activity;

    BlinkRunnable5(Audio7748 audio) {
        this.activity = audio;
    }

    @Override
    public final void run() {
        if (this.activity.blinkView != null) {
            if (this.activity.blinkState) {
                this.activity.blinkView.setVisibility(View.VISIBLE);
            } else {
                this.activity.blinkView.setVisibility(View.INVISIBLE);
            }
            this.activity.blinkState = !this.activity.blinkState;
        }
    }
}
