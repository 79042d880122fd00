/*
 * Copies the audio service's position into the seek bar and the current-time label. It posts
 * player.seekBarUpdater again after 1000 ms only while the service is playing, so updates stop
 * once playback stops.
 */
package com.mivorio.dev15409.app62527;

final class ProgressRunnable16927 implements Runnable
{
	final Audio16927 player;
	
	ProgressRunnable16927( Audio16927 pPlayer )
	{
		player = pPlayer;
	}
	
	@Override
	public final void run()
	{
		if ( player.audioService != null )
		{
			if ( player.seekBar != null)
			{
				int progress = player.audioService.getPosition();
				
				// A position of -1 still goes to the seek bar, but the label shows "0:00" instead
				// of a formatted time.
				if ( progress != -1 )
				{
					player.seekBar.setProgress( progress );
					player.setCurrentTime( Audio16927.formatTime( progress ) );
				}
				else
				{
					player.seekBar.setProgress( progress );
					player.setCurrentTime( "0:00" );
				}
				
				if ( player.audioService.isPlaying() )
				{
					player.seekBar.postDelayed( player.seekBarUpdater, 1000 );
				}
			}
			else
			{
				Audio16927.isSeekBarUpdateEnabled();
			}
		}
	}
}
