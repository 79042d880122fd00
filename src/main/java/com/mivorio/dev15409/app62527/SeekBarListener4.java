/*
 * Reacts to the user dragging the seek bar. Only changes the user makes are handled. Changes made
 * in code, such as progress updates, are ignored.
 */
package com.mivorio.dev15409.app62527;

import android.widget.SeekBar;

final class SeekBarListener4 implements SeekBar.OnSeekBarChangeListener {
    final Audio6934 activity;

    SeekBarListener4(Audio6934 playerActivity) {
        this.activity = playerActivity;
    }

    @Override
	public final void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        if (fromUser && this.activity.service != null) {
            // The seek is sent only when the service is ready. The time label still follows the
            // drag, so it always shows the chosen position.
            if (this.activity.isServiceReady()) {
                this.activity.service.seekTo(progress);
            }
            this.activity.setTimeLabel(Audio6934.formatTime(progress));
        }
    }

    @Override
	public final void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
	public final void onStopTrackingTouch(SeekBar seekBar) {
    }
}
