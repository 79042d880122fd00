/*
 * Refreshes the seek bar and elapsed-time label from the audio service position. While the service
 * is playing, it reposts activity.progressUpdater after one second.
 */
package com.mivorio.dev15409.app62527;

final class ProgressRunnable implements Runnable {
	final Audio11256 activity;
	
	ProgressRunnable(Audio11256 activity) {
		super();
		this.activity = activity;
	}
	
	@Override
	public final void run() {
		if (activity.audioService != null) {
			if (activity.seekBar != null) {
				final int position = activity.audioService.getPosition();
				// A position of -1 shows 0:00 instead of a formatted time.
				if (position != -1) {
					activity.seekBar.setProgress(position);
					Audio11256.showElapsedTime(activity, Audio11256.formatTime(position));
				} else {
					activity.seekBar.setProgress(position);
					Audio11256.showElapsedTime(activity, "0:00");
				}
				if (activity.audioService.isPlaying()) {
					// Schedule the next update in 1000 ms while the service is playing
					activity.seekBar.postDelayed(activity.progressUpdater, 1000);
				}
			} else {
				Audio11256.isSeekBarUpdateEnabled();
			}
		}
	}
}
