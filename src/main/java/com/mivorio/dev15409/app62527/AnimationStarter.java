/*
 * Runnable that starts a stored animation on a weakly held view when run. It does nothing if the
 * view was collected, the view is GONE or the animation is null.
 */
package com.mivorio.dev15409.app62527;

import android.view.View;
import android.view.animation.Animation;

import java.lang.ref.WeakReference;

final class AnimationStarter implements Runnable {
	private final WeakReference viewRef;
	private final Animation animation;
	
	public AnimationStarter(View view, Animation animation) {
		super();
		this.viewRef = new WeakReference(view);
		this.animation = animation;
	}
	
	@Override
	public final void run() {
		final View view = (View)this.viewRef.get();
		final Animation animation = this.animation;
		if (animation != null && view != null && view.getVisibility() != View.GONE)
			view.startAnimation(animation);
	}
}
