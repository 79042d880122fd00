package com.mivorio.dev15409.app62527;

/**
 * Where a track comes from, read from its type (a MIME type) and its file: a relative file is an
 * asset in the playlist's folder, a URL is a file to fetch, except for a live stream
 * (LIVE_STREAM_TYPE) and a podcast feed (FEED_TYPE), which expands into the tracks it lists.
 */
enum SourceType
{
	ASSET, REMOTE_FILE, LIVE_STREAM, FEED;

	static final String LIVE_STREAM_TYPE = "audio/x-live-stream";
	static final String FEED_TYPE = "application/rss+xml";

	static SourceType fromType(String type, String file)
	{
		// A null type counts as empty. Trimming, lowercasing and startsWith let
		// "Application/RSS+XML; charset=utf-8" match.
		String mimeType = type == null ? "" : type.trim().toLowerCase();
		if (mimeType.startsWith(FEED_TYPE))
			return FEED;
		if (mimeType.startsWith(LIVE_STREAM_TYPE))
			return LIVE_STREAM;
		return file != null && file.matches("(?i)[a-z][a-z0-9+.-]*://.*") ? REMOTE_FILE : ASSET;
	}

	boolean isLive()
	{
		return this == LIVE_STREAM;
	}

	boolean isLocal()
	{
		return this == ASSET;
	}
}
