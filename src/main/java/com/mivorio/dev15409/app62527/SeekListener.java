/*
 * Seeks the audio service when the user drags the seek bar and updates the elapsed-time label.
 */
package com.mivorio.dev15409.app62527;

import android.widget.SeekBar;

final class SeekListener implements SeekBar.OnSeekBarChangeListener {
	final Audio11256 activity;
	
	SeekListener(Audio11256 activity) {
		super();
		this.activity = activity;
	}
	
	@Override
	public final void onProgressChanged(SeekBar seekBar, int progress, boolean fromTouch) {
		// The fromTouch check ignores programmatic setProgress calls, such as those from the
		// progress updater.
		if (fromTouch && activity.audioService != null) {
			if (activity.canSeek()) {
				activity.audioService.seekTo(progress);
			}
			// The label follows the drag even when canSeek is false and no seek happens.
			Audio11256.showElapsedTime(activity, Audio11256.formatTime(progress));
		}
	}
	
	@Override
	public final void onStartTrackingTouch(SeekBar seekBar) {
	}
	
	@Override
	public final void onStopTrackingTouch(SeekBar seekBar) {
	}
}
