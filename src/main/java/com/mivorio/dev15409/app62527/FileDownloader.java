/*
 * Downloads one URL to a file per queued request and reports each stage as a broadcast keyed by
 * the source URL. onHandleIntent runs on the service worker thread and calls downloadFile, which
 * works out the target file and holds a wifi lock. It then broadcasts DOWNLOADING and runs the
 * fetch with a ProgressListener, and onHandleIntent finishes with DOWNLOADED or CANCELLED. Cancel
 * requests arrive in onStartCommand on the main thread. They set the volatile cancelled flag and
 * the listener's flag, and compare against the volatile currentUrl shared with the worker thread.
 */
package com.mivorio.dev15409.app62527;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.net.wifi.WifiManager;
import android.webkit.URLUtil;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;

public class FileDownloader extends IntentService
{

	/**
	 * A new listener is made for each download; the cancel paths set its cancelled field.
	 */
	ProgressListener listener;
	/**
	 * volatile because onHandleIntent writes it on the worker thread while onStartCommand reads it
	 * on the main thread.
	 */
	private volatile String currentUrl;
	/**
	 * Nothing here clears it, so once set it holds for the rest of this service instance.
	 */
	private volatile boolean cancelled;

	final static public String ACTION_CANCEL = "com.mivorio.dev15409.app62527.FileDownloader.action.CANCEL";

	/**
	 * Extra keys shared by incoming requests and outgoing broadcasts; EXTRA_FROM_URI names the
	 * download in every broadcast.
	 */
	final static public String EXTRA_FROM_URI = "com.mivorio.dev15409.app62527.extra.FROM_URI";
	final static public String EXTRA_TO_PATH = "com.mivorio.dev15409.app62527.extra.TO_PATH";
	final static public String EXTRA_ACCEPT_HEADER = "com.mivorio.dev15409.app62527.extra.ACCEPT_HEADER";
	final static public String EXTRA_UNACCEPTABLE_MIME_TYPES = "com.mivorio.dev15409.app62527.extra.UNACCEPTABLE_MIME_TYPES";
	final static public String EXTRA_PROGRESS_BYTES = "com.mivorio.dev15409.app62527.extra.PROGRESS_BYTES";
	final static public String EXTRA_TOTAL_BYTES = "com.mivorio.dev15409.app62527.extra.TOTAL_BYTES";
	final static public String EXTRA_ERROR_MESSAGE = "com.mivorio.dev15409.app62527.extra.ERROR_MESSAGE";
	final static public String EXTRA_OVERWRITE = "com.mivorio.dev15409.app62527.extra.OVERWRITE";
	final static public String EXTRA_AUTOPLAY = "com.mivorio.dev15409.app62527.extra.AUTOPLAY";

	final static public String BROADCAST_PROGRESS = "com.mivorio.dev15409.app62527.FileDownloader.broadcast.PROGRESS";
	final static public String BROADCAST_DOWNLOADED = "com.mivorio.dev15409.app62527.FileDownloader.broadcast.DOWNLOADED";
	final static public String BROADCAST_CANCELLED = "com.mivorio.dev15409.app62527.FileDownloader.broadcast.CANCELLED";
	final static public String BROADCAST_ERROR = "com.mivorio.dev15409.app62527.FileDownloader.broadcast.ERROR";
	final static public String BROADCAST_DOWNLOADING = "com.mivorio.dev15409.app62527.FileDownloader.broadcast.DOWNLOADING";

    @SuppressWarnings("unchecked")
    private File downloadFile(String fromUri, String toPath, String acceptHeader, Collection unacceptableMimeTypes, boolean overwrite)
	{
		File rv;

		if (fromUri != null && toPath != null)
		{
			File toFile = new File(toPath);

			// Only an existing directory triggers name guessing; any other toPath is used as the
			// file path itself.
			if (toFile.isDirectory())
			{
				String fileName = URLUtil.guessFileName(fromUri, null, null);

				if (fileName == null)
					throw new IllegalArgumentException("Could not determine filename.");
				else
					toFile = new File(toFile, fileName);
			}

			if (overwrite || !toFile.exists())
			{
				// Acquire wifi lock to make sure network stays active
				WifiManager manager = (WifiManager)getSystemService(Context.WIFI_SERVICE);
				WifiManager.WifiLock lock = manager.createWifiLock(WifiManager.WIFI_MODE_FULL, "Mivorio-FileDownloader");

				try
				{
					if (lock != null)
					{
						// Not reference-counted, so a single release frees it however often it was
						// acquired.
						lock.setReferenceCounted(false);

						try
						{
							lock.acquire();
						}
						catch (UnsupportedOperationException e)
						{
							// A failed acquire is only logged, and the download goes ahead without
							// the lock.
							e.printStackTrace();
						}
					}

					String outPath = toFile.getAbsolutePath();

					Intent intent = new Intent();
					intent.setAction(BROADCAST_DOWNLOADING);
					intent.addCategory(Intent.CATEGORY_DEFAULT);
					intent.putExtra(EXTRA_FROM_URI, fromUri);
					intent.putExtra(EXTRA_TO_PATH, outPath);
					sendBroadcast(intent);

					listener = new ProgressListener(this, fromUri);

					// Blocks the worker thread. An IOException becomes an ERROR broadcast and a
					// null result; other exceptions, such as the IllegalArgumentException above,
					// are not caught here.
					FileFetcher.fetch(fromUri, toFile, acceptHeader, unacceptableMimeTypes, listener);

					rv = toFile;
				}
				catch (IOException e)
				{
					e.printStackTrace();
					broadcastError(fromUri, e.getMessage());
					rv = null;
				}
				finally
				{
					// isHeld guards against releasing a lock that was never acquired.
					if (lock != null && lock.isHeld())
						lock.release();
				}
			}
			else
			{
				rv = toFile;
			}
		}
		else
		{
			rv = null;
		}

		return rv;
	}

	private void broadcastCancelled(String fromUri)
	{
		Intent cancelledIntent = new Intent();
		cancelledIntent.setAction(BROADCAST_CANCELLED);
		cancelledIntent.putExtra(EXTRA_FROM_URI, fromUri);
		cancelledIntent.addCategory(Intent.CATEGORY_DEFAULT);
		sendBroadcast(cancelledIntent);
	}

	private void broadcastError(String fromUri, String errorMessage)
	{
		Intent errorIntent = new Intent();
		errorIntent.setAction(BROADCAST_ERROR);
		errorIntent.addCategory(Intent.CATEGORY_DEFAULT);
		errorIntent.putExtra(EXTRA_FROM_URI, fromUri);
		errorIntent.putExtra(EXTRA_ERROR_MESSAGE, errorMessage);
		sendBroadcast(errorIntent);
	}

	/**
	 * Package-visible rather than private, so other classes in this package can send progress for
	 * a URL.
	 */
	final void broadcastProgress(String url, long progress, long total)
	{
		Intent intent = new Intent();
		intent.setAction(BROADCAST_PROGRESS);
		intent.addCategory(Intent.CATEGORY_DEFAULT);
		intent.putExtra(EXTRA_FROM_URI, url);
		intent.putExtra(EXTRA_PROGRESS_BYTES, progress);
		intent.putExtra(EXTRA_TOTAL_BYTES, total);
		sendBroadcast(intent);
	}

	@Override
	public void onDestroy()
	{
		// Marks any download in progress as cancelled when the service is torn down.
		cancelled = true;

		if (listener != null)
		{
			listener.cancelled = true;
		}
		super.onDestroy();
	}

	@Override
	protected void onHandleIntent(Intent intent)
	{
		currentUrl = intent.getStringExtra(FileDownloader.EXTRA_FROM_URI);
		String toPath = intent.getStringExtra(FileDownloader.EXTRA_TO_PATH);
		String acceptHeader = intent.getStringExtra(FileDownloader.EXTRA_ACCEPT_HEADER);
        @SuppressWarnings("unchecked")
            ArrayList unacceptableMimeTypes = intent.getStringArrayListExtra(FileDownloader.EXTRA_UNACCEPTABLE_MIME_TYPES);
		// Overwriting is the default when the extra is absent.
		boolean overwrite = intent.getBooleanExtra(FileDownloader.EXTRA_OVERWRITE, true);

		if (currentUrl == null || toPath == null)
		{
			// currentUrl may itself be null in this error broadcast.
			broadcastError(currentUrl, "Invalid Parameters");
			return;
		}

		File file = downloadFile(currentUrl, toPath, acceptHeader, unacceptableMimeTypes, overwrite);

		// Checked before the file, so a cancelled download reports CANCELLED even if a file came
		// back. A null file with no cancel sends nothing more here, because downloadFile already
		// broadcast the IOException error.
		if (cancelled)
			broadcastCancelled(currentUrl);
		else if (file != null)
		{
			boolean autoPlay = intent.getBooleanExtra(FileDownloader.EXTRA_AUTOPLAY, false);
			// Reads the volatile field once, so the broadcast carries one consistent URL.
			String aCurrentUrl = currentUrl;
			String finalPath = file.getAbsolutePath();

			Intent downloadIntent = new Intent();
			downloadIntent.setAction(BROADCAST_DOWNLOADED);
			downloadIntent.addCategory(Intent.CATEGORY_DEFAULT);
			downloadIntent.putExtra(EXTRA_FROM_URI, aCurrentUrl);
			downloadIntent.putExtra(EXTRA_TO_PATH, finalPath);
			downloadIntent.putExtra(EXTRA_AUTOPLAY, autoPlay);
			sendBroadcast(downloadIntent);
		}
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId)
	{
		if (intent != null)
		{
			String action = intent.getAction();

			if (action!= null && action.equals(ACTION_CANCEL))
			{
				String uriToCancel = intent.getStringExtra(FileDownloader.EXTRA_FROM_URI);

				// A null URI cancels whatever is current; a non-empty URI cancels only a matching
				// download; an empty or different URI is ignored.
				if (uriToCancel == null || (uriToCancel.length() > 0 && uriToCancel.equals(currentUrl)))
				{
					cancelled = true;

					if (listener != null)
					{
						listener.cancelled = true;
					}

					broadcastCancelled(currentUrl);
					// Asking the service to stop leads to onDestroy, which sets the cancel flags
					// again.
					stopSelf();
				}
			}
		}

		// Cancel intents also go to super.onStartCommand, so they are queued for onHandleIntent
		// like any other intent.
		return super.onStartCommand(intent, flags, startId);
	}

	/**
	 * The name labels the IntentService worker thread; the public no-argument constructor lets the
	 * system create the service.
	 */
	public FileDownloader() {
		super("FileDownloader");
	}

}
