/*
 * Refreshes the seek bar and time label from the playback position and reposts itself one second
 * later while the service is playing, so updates stop once playback does.
 */
package com.mivorio.dev15409.app62527;

final class Audio16925ProgressRunnable implements Runnable {
    final Audio16925 audio;

    Audio16925ProgressRunnable(Audio16925 audio) {
        this.audio = audio;
    }

    @Override
    public final void run() {
        if (audio.playbackService != null) {
            if (audio.seekBar != null) {
                int currentTrackProgress = audio.playbackService.getPosition();

                // A -1 position is still passed to the seek bar unchanged, but the label then
                // shows 0:00 instead of the output of formatTime.
                if (currentTrackProgress != -1) {
                    audio.seekBar.setProgress(currentTrackProgress);

                    Audio16925.setTimeLabel(audio, Audio16925.formatTime(currentTrackProgress));
                } else {
                    audio.seekBar.setProgress(currentTrackProgress);
                    Audio16925.setTimeLabel(audio, "0:00");
                }

                if (audio.playbackService.isPlaying()) {
                    audio.seekBar.postDelayed(audio.progressRunnable, 1000);
                }
            } else {
                Audio16925.isSeekBarUpdateEnabled();
            }
        }
    }
}
