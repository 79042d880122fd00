/*
 * Acts only on user-made seek bar changes while an audio service is set, so programmatic progress
 * updates never cause a seek. Playback seeks only when the player is playing its own playlist, but
 * the time label follows the drag either way.
 */
package com.mivorio.dev15409.app62527;

import android.widget.SeekBar;

final class SeekBarListener2 implements SeekBar.OnSeekBarChangeListener
{
	final Audio16927 player;
	
	SeekBarListener2( Audio16927 pPlayer )
	{
		player = pPlayer;
	}
	
	@Override
	public final void onProgressChanged( SeekBar seekBar, int progress, boolean fromUser )
	{
		if ( fromUser && player.audioService != null )
		{
			if ( player.isPlayingPlaylist() )
			{
				player.audioService.seekTo( progress );
			}
			player.setCurrentTime( Audio16927.formatTime( progress ) );
		}
	}

	@Override
	public final void onStartTrackingTouch( SeekBar seekBar )
	{
		return;
	}

	@Override
	public final void onStopTrackingTouch( SeekBar seekBar )
	{
		return;
	}
}
