/*
 * Refreshes the progress bar and elapsed-time label from the service's playback position. It does
 * nothing while there is no service or no progress bar.
 */
package com.mivorio.dev15409.app62527;

final class ProgressUpdater3 implements Runnable {
    final Audio6934 activity;

    ProgressUpdater3(Audio6934 playerActivity) {
        this.activity = playerActivity;
    }

    // Updates the progress bar and time label, rescheduling itself every second while playing.
    @Override
	public final void run() {
        if (this.activity.service != null) {
            if (this.activity.progressBar != null) {
                int position = this.activity.service.getPosition();
                // A position of -1 means no position is available: the bar is set to -1 and the
                // label shows "0:00" instead of formatting a negative time.
                if (position != -1) {
                    this.activity.progressBar.setProgress(position);
                    this.activity.setTimeLabel(Audio6934.formatTime(position));
                } else {
                    this.activity.progressBar.setProgress(position);
                    this.activity.setTimeLabel("0:00");
                }
                // Once playback stops, no further update is posted, so updates resume only when
                // something posts the updater again.
                if (this.activity.service.isPlaying()) {
                    this.activity.progressBar.postDelayed(this.activity.progressUpdater, 1000);
                }
            } else {
                Audio6934.isSeekBarUpdateEnabled();
            }
        }
    }
}
