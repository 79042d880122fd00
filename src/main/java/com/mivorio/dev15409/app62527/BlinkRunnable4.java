/*
 * Each run toggles the blink view: it sets the view to match blinkVisible, then flips the flag, so
 * runs alternate between visible and invisible. Nothing happens while blinkView is null.
 */
package com.mivorio.dev15409.app62527;

import android.view.View;

final class BlinkRunnable4 implements Runnable {
    final Audio6934 activity;

    BlinkRunnable4(Audio6934 playerActivity) {
        this.activity = playerActivity;
    }

    @Override
	public final void run() {
        if (this.activity.blinkView != null) {
            if (this.activity.blinkVisible) {
                this.activity.blinkView.setVisibility(View.VISIBLE);
            } else {
                this.activity.blinkView.setVisibility(View.INVISIBLE);
            }
            this.activity.blinkVisible = !this.activity.blinkVisible;
        }
    }
}
