package com.mivorio.dev15409.app62527;

/**
 * MANUAL is a skip the user asked for; AUTOMATIC is the move at the end of a track, which
 * repeats the track in RepeatMode.ONE_TRACK.
 */
enum AdvanceMode
{
	/**
	 * Playlist.advance takes this mode, and the next button passes MANUAL.
	 */
	MANUAL, AUTOMATIC
}
