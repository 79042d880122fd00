package com.mivorio.dev15409.app62527;

/**
 * A running track-info lookup, which the track-info dialog can cancel.
 */
interface TrackInfoTask
{
	/**
	 * Matches AsyncTask.cancel, so the tasks that extend AsyncTask need no code of their own for
	 * it.
	 */
	boolean cancel(boolean mayInterruptIfRunning);
}
