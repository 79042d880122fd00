/*
 * Refreshes the seek bar and the elapsed-time label from the playback position. While the service
 * is playing, it reposts itself on the seek bar every 1000 ms, so the loop ends on its own once
 * playback stops or pauses. Nothing runs without a bound service.
 */
package com.mivorio.dev15409.app62527;

final class ProgressUpdater4 implements Runnable {
    final Audio7748 activity;

    ProgressUpdater4(Audio7748 audio) {
        this.activity = audio;
    }

    @Override
    public final void run() {
        if (this.activity.audioService != null) {
            if (this.activity.seekBar != null) {
                int pos = this.activity.audioService.getPosition();
                // A position of -1 is still passed to setProgress, but the label shows 0:00
                // instead of a formatted -1.
                if (pos != -1) {
                    this.activity.seekBar.setProgress(pos);
                    Audio7748.setCurrentTimeTextFor(this.activity, Audio7748.formatTime(pos));
                } else {
                    this.activity.seekBar.setProgress(pos);
                    Audio7748.setCurrentTimeTextFor(this.activity, "0:00");
                }
                if (this.activity.audioService.isPlaying()) {
                    this.activity.seekBar.postDelayed(this.activity.progressUpdater, 1000);
                    return;
                }
                return;
            }
            Audio7748 audio7748 = this.activity;
            Audio7748.isSeekBarUpdateEnabled();
        }
    }
}
