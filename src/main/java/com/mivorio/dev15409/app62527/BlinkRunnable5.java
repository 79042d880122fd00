package com.mivorio.dev15409.app62527;

/**
 * Each run flips visibility between VISIBLE (0) and INVISIBLE (4); INVISIBLE keeps the layout
 * space, so nothing shifts.
 */
final class BlinkRunnable5 implements Runnable {
    final Audio7748 activity;

    BlinkRunnable5(Audio7748 audio) {
        this.activity = audio;
    }

    @Override
    public final void run() {
        boolean z = false;
        if (this.activity.blinkView != null) {
            if (this.activity.blinkState) {
                this.activity.blinkView.setVisibility(0);
            } else {
                this.activity.blinkView.setVisibility(4);
            }
            Audio7748 audio7748 = this.activity;
            if (!this.activity.blinkState) {
                z = true;
            }
            audio7748.blinkState = z;
        }
    }
}
