package com.mivorio.dev15409.app62527;

/**
 * StreamInfoTask calls this on the UI thread, and never after it was cancelled.
 */
interface StreamInfoListener
{
	/**
	 * Gets StreamInfo.empty() when the lookup failed.
	 */
	void onStreamInfo(StreamInfo info);
}
