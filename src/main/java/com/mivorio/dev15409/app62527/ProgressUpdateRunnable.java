package com.mivorio.dev15409.app62527;

final class ProgressUpdateRunnable implements Runnable {
    final Audio16929 activity;

    ProgressUpdateRunnable(Audio16929 audio) {
        activity = audio;
    }

    @Override
    public final void run() {
        if (activity.audioService != null) {
            if (activity.seekBar != null) {
                int currentPosition = activity.audioService.getPosition();
                // A position of -1 is shown as 0:00 in the label.
                if (currentPosition != -1) {
                    activity.seekBar.setProgress(currentPosition);
                    activity.setCurrentTimeText(Audio16929.formatTimeText(currentPosition));
                } else {
                    activity.seekBar.setProgress(currentPosition);
                    activity.setCurrentTimeText("0:00");
                }
                if (activity.audioService.isPlaying()) {
                    // Reposting on the seek bar ties the next tick to the view's handler.
                    activity.seekBar.postDelayed(activity.seekBarUpdater, 1000);
                }
                return;
            }
            // Reached only when there is a service but no seek bar yet; the play state is
            // refreshed instead.
            activity.refreshPlayState();
        }
    }
}
