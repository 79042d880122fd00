/*
 * Copies the audio service's position into Audio11258's seek bar and time label. While playback
 * continues, it reposts the activity's progressUpdater on the seek bar every 1000 ms. A position
 * of -1 shows 0:00. Without an audio service it does nothing.
 */
package com.mivorio.dev15409.app62527;

final class ProgressUpdater2 implements Runnable
{
	final Audio11258 activity;
	
	ProgressUpdater2(Audio11258 act)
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
					Audio11258.setCurrentTimeTextFor(activity, Audio11258.formatTime(pos));
				}
				else
				{
					activity.seekBar.setProgress(pos);
					Audio11258.setCurrentTimeTextFor(activity, "0:00");
				}
				if(activity.audioService.isPlaying()) activity.seekBar.postDelayed(activity.progressUpdater, 1000L);
			}
			else Audio11258.isSeekBarUpdateEnabled();
		}
	}
}
