/*
 * Each run flips the current-time view between visible and invisible, making it blink.
 * controlsVisible holds what the next run will show, and nothing here reposts the runnable, so the
 * caller must schedule each tick.
 */
package com.mivorio.dev15409.app62527;

import android.view.View;

final class ControlBlinkRunnable implements Runnable {
    final Audio16929 activity;

    ControlBlinkRunnable(Audio16929 audio) {
        activity = audio;
    }

    @Override
    public final void run() {
        if (activity.currentTimeView != null) {
            if (activity.controlsVisible) {
                activity.currentTimeView.setVisibility(View.VISIBLE);
            } else {
                activity.currentTimeView.setVisibility(View.INVISIBLE);
            }
            // The flag flips only while the view exists, so the blink starts again from the same
            // phase once the view appears.
            activity.controlsVisible = !activity.controlsVisible;
        }
    }
}
