package com.mivorio.dev15409.app62527;

import android.os.Handler;
import android.os.Looper;

/**
 * While playback is paused (hide), runs the blink Runnable every half second, so the time label
 * blinks; show stops it.
 */
final class ProgressController
{
	private final Handler handler = new Handler(Looper.getMainLooper());
	private final Runnable blink;
	private final Runnable repeat = new Runnable()
	{
		@Override
		public void run()
		{
			blink.run();
			// Reposts itself every 500 ms until show or hide removes it.
			handler.postDelayed(this, 500);
		}
	};

	ProgressController(Runnable blink)
	{
		this.blink = blink;
	}

	void show()
	{
		handler.removeCallbacks(repeat);
	}

	void hide()
	{
		handler.removeCallbacks(repeat);
		// Removing first keeps repeated hide calls from running two blink loops at once.
		handler.post(repeat);
	}
}
