package com.mivorio.dev15409.app62527;

/**
 * One entry of the download cache: its URL, state, downloaded file, whether that file is kept,
 * and the position to resume at.
 */
final class CacheItem
{
	/**
	 * Fields start empty rather than null, so an item from empty() can be read without null
	 * checks.
	 */
	String url = "";
	CacheStatus status = CacheStatus.NONE;
	String filePath = "";
	boolean retained;
	int position;

	static CacheItem empty()
	{
		return new CacheItem();
	}

	CacheStatus getStatus()
	{
		return status;
	}

	/**
	 * True while the entry holds a downloaded file.
	 */
	boolean isCached()
	{
		// An item counts as cached by its retained flag alone, whatever its status.
		return retained;
	}
}
