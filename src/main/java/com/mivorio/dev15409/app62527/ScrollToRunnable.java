/*
 * Scrolls the given ScrollView to the activity's saved vertical offset, at x = 0.
 */
package com.mivorio.dev15409.app62527;

import android.widget.ScrollView;

final class ScrollToRunnable implements Runnable {
    final ScrollView scrollView;
    final Audio6934 activity;

    ScrollToRunnable(Audio6934 playerActivity, ScrollView scrollView) {
        this.activity = playerActivity;
        this.scrollView = scrollView;
    }

    @Override
	public final void run() {
        this.scrollView.scrollTo(0, this.activity.scrollY);
    }
}
