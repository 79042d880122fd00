/*
 * Told on the main thread whether deleting a cached file succeeded.
 */
package com.mivorio.dev15409.app62527;

interface DeleteCallback
{
	void onDeleteFinished(boolean success);
}
