package com.mivorio.dev15409.app62527;

/**
 * Passes a download's progress to the downloader's broadcast; the downloader sets cancelled to
 * stop the download.
 */
final class ProgressListener
{
	private final FileDownloader downloader;
	private final String url;
	/**
	 * volatile so a cancel set on one thread is seen by the thread doing the download.
	 */
	volatile boolean cancelled;

	ProgressListener(FileDownloader downloader, String url)
	{
		this.downloader = downloader;
		this.url = url;
	}

	void onProgress(long done, long total)
	{
		downloader.broadcastProgress(url, done, total);
	}
}
