/*
 * Only user-made changes to Audio12445's seek bar take effect. They seek the audio service when
 * the activity allows it and update the time label. Changes set from code, such as the progress
 * updater's, arrive with manual false and are ignored.
 */
package com.mivorio.dev15409.app62527;

import android.widget.SeekBar;

// Handles seeking
final class SeekListener12445 implements SeekBar.OnSeekBarChangeListener
{
	final Audio12445 activity;
	
	SeekListener12445(Audio12445 act)
	{
		activity = act;
	}
	
	@Override
	public final void onProgressChanged(SeekBar bar, int progress,
		boolean manual)
	{
		if(manual && activity.audioService != null)
		{
			// When seeking is not allowed, the label still follows the thumb but the playback
			// position stays where it was.
			if(activity.canSeek())
			{
				activity.audioService.seekTo(progress);
			}
			//update the label on the seek bar
			final String timeString = Audio12445.formatTime(progress);
			Audio12445.setCurrentTimeTextFor(activity, timeString);
		}
	}
	
	@Override
	public final void onStartTrackingTouch(SeekBar bar)
	{
		//ignore
	}
	
	@Override
	public final void onStopTrackingTouch(SeekBar bar)
	{
		//ignore
	}
}
