/*
 * Holds the seven figures that StreamInfoTask parses from a stream server's status page; each
 * field is final and set once.
 */
package com.mivorio.dev15409.app62527;

/**
 * A stream server's figures from its status page: status (non-zero is online), listeners,
 * bitrate and the song now playing.
 */
final class StreamInfo
{
	/**
	 * The one shared result for a failed lookup: all figures are zero, so status reads as offline,
	 * and the title is empty.
	 */
	private static final StreamInfo EMPTY = new StreamInfo(0, 0, 0, 0, 0, 0, "");

	private final int currentListeners;
	private final int status;
	private final int peakListeners;
	private final int maxListeners;
	private final int uniqueListeners;
	private final int bitrate;
	private final String streamTitle;

	/**
	 * The parameters follow the page's field order, with current listeners before status, so
	 * StreamInfoTask can pass its fields in sequence.
	 */
	StreamInfo(int currentListeners, int status, int peakListeners, int maxListeners, int uniqueListeners, int bitrate, String streamTitle)
	{
		this.currentListeners = currentListeners;
		this.status = status;
		this.peakListeners = peakListeners;
		this.maxListeners = maxListeners;
		this.uniqueListeners = uniqueListeners;
		this.bitrate = bitrate;
		this.streamTitle = streamTitle;
	}

	static StreamInfo empty()
	{
		return EMPTY;
	}

	int getStatus()
	{
		return status;
	}

	int getCurrentListeners()
	{
		return currentListeners;
	}

	int getPeakListeners()
	{
		return peakListeners;
	}

	int getMaxListeners()
	{
		return maxListeners;
	}

	int getUniqueListeners()
	{
		return uniqueListeners;
	}

	int getBitrate()
	{
		return bitrate;
	}

	String getStreamTitle()
	{
		return streamTitle;
	}
}
