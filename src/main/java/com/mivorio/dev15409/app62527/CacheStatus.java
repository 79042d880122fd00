package com.mivorio.dev15409.app62527;

/**
 * The state of a cached item; it travels by name in the STATUS_CHANGE broadcast.
 */
enum CacheStatus
{
	/**
	 * Statuses travel by name, so renaming or removing a constant breaks the receivers that look
	 * one up.
	 */
	NONE, READY, QUEUED, DOWNLOADING, DOWNLOADED, CANCELLED, ERROR, PLAYING, STREAMING, PAUSED, STOPPED
}
