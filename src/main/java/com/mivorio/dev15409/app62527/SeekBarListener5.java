/*
 * Turns user drags on the seek bar into seeks on the audio service and updates the time label to
 * the dragged position. The seek happens only when the activity reports that seeking is possible.
 */
package com.mivorio.dev15409.app62527;

import android.widget.SeekBar;

final class SeekBarListener5 implements SeekBar.OnSeekBarChangeListener {
    final Audio7748 activity;

    SeekBarListener5(Audio7748 audio) {
        this.activity = audio;
    }

    @Override
    public final void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Programmatic changes such as ProgressUpdater4's setProgress arrive with fromUser false,
        // so they never trigger a seek. Nothing happens while no service is bound.
        if (fromUser && this.activity.audioService != null) {
            if (this.activity.canSeek()) {
                this.activity.audioService.seekTo(progress);
            }
            Audio7748.setCurrentTimeTextFor(this.activity, Audio7748.formatTime(progress));
        }
    }

    @Override
    public final void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public final void onStopTrackingTouch(SeekBar seekBar) {
    }
}
