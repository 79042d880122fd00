package com.mivorio.dev15409.app62527;

import android.media.MediaPlayer;

/**
 * The media player of one track, which knows whether it is prepared and whether it plays a live
 * stream, which cannot seek.
 */
final class AudioPlayer extends MediaPlayer
{
	final boolean live;
	boolean prepared;

	AudioPlayer(boolean live)
	{
		this.live = live;
	}

	/**
	 * Every capability gets the same answer: only a prepared player that is not live has it.
	 */
	boolean supports(PlayerCapability capability)
	{
		return prepared && !live;
	}
}
