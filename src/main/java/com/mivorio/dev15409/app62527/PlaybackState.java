package com.mivorio.dev15409.app62527;

/**
 * The player's state; the names travel as strings in broadcasts and preferences.
 */
enum PlaybackState
{
	/**
	 * Parcels store these names; after a rename, valueOf throws on data that uses the old name.
	 */
	Preparing, Playing, Paused, Stopped
}
