/*
 * Copies the audio service's position into Audio12445's seek bar and current-time label. While the
 * service is playing, it posts the activity's progressUpdater on the seek bar again after 1000 ms,
 * so the loop ends once playback stops. Without an audio service it does nothing.
 */
package com.mivorio.dev15409.app62527;

final class ProgressUpdater12445 implements Runnable
{
	final Audio12445 activity;
	
	ProgressUpdater12445(Audio12445 act)
	{
		activity = act;
	}
	
	@Override
	public final void run()
	{
		if(activity.audioService != null)
		{
			if(activity.seekBar != null)
			{
				final int pos = activity.audioService.getPosition();
				if(pos != -1)
				{
					activity.seekBar.setProgress(pos);
					Audio12445.setCurrentTimeTextFor(activity, Audio12445.formatTime(pos));
				}
				else
				{
					activity.seekBar.setProgress(pos);
					Audio12445.setCurrentTimeTextFor(activity, "0:00");
				}
				if(activity.audioService.isPlaying()) activity.seekBar.postDelayed(activity.progressUpdater, 1000L);
			}
			else Audio12445.isSeekBarUpdateEnabled();
		}
	}
}
