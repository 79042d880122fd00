/*
 * Toggles the activity's blinkingView between visible and invisible on each run, flipping blinkOn
 * afterwards so that successive runs alternate. With no blinkingView it does nothing.
 */
package com.mivorio.dev15409.app62527;

import android.view.View;

final class BlinkRunnable implements Runnable {
	final Audio11256 activity;
	
	BlinkRunnable(Audio11256 activity) {
		super();
		this.activity = activity;
	}
	
	@Override
	public final void run() {
		if (activity.blinkingView != null) {
			if (activity.blinkOn) {
				activity.blinkingView.setVisibility(View.VISIBLE);
			} else {
				activity.blinkingView.setVisibility(View.INVISIBLE);
			}
			activity.blinkOn = !activity.blinkOn;
		}
	}
}
