/*
 * The repeat setting a Playlist holds, saved by constant name.
 */
package com.mivorio.dev15409.app62527;

enum RepeatMode
{
	OFF, ONE_TRACK, ALL_TRACKS
}
