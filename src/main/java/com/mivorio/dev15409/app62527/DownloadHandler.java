/*
 * Turns each download the page starts into a DownloadManager request and queues it with the
 * system, so the transfer runs outside the activity, then shows the chosen file name in a toast.
 */
package com.mivorio.dev15409.app62527;

import android.app.Activity;
import android.app.DownloadManager;
import android.content.Context;
import android.net.Uri;
import android.os.Environment;
import android.webkit.DownloadListener;
import android.webkit.URLUtil;
import android.widget.Toast;

/**
 * Hands a file that the page offers for download to the system's download manager.
 */
final class DownloadHandler implements DownloadListener
{
	private final Activity activity;

	DownloadHandler(Custompage51318 activity)
	{
		this.activity = activity;
	}

	@Override
	public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength)
	{
		// The name comes from the Content-Disposition header, else from the URL and MIME type; it
		// is both the saved file name and the toast text.
		String fileName = URLUtil.guessFileName(url, contentDisposition, mimetype);
		DownloadManager.Request request = new DownloadManager.Request(Uri.parse(url));
		request.setMimeType(mimetype);
		// Sends the page's user agent, so the server sees the same client that showed the page.
		request.addRequestHeader("User-Agent", userAgent);
		request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
		request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, fileName);
		((DownloadManager)activity.getSystemService(Context.DOWNLOAD_SERVICE)).enqueue(request);
		Toast.makeText(activity, fileName, Toast.LENGTH_SHORT).show();
	}
}
