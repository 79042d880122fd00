package com.mivorio.dev15409.app62527;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;

import java.io.DataOutputStream;
import java.io.File;
import java.io.IOException;

/**
 * Writes a cache map to a screen's cache file in the app's files, through a temporary file so a
 * failed save keeps the old one, and answers with SAVED or ERROR.
 */
public class AudioCacheSaver extends IntentService
{
	private static final String EXTRA = "com.mivorio.dev15409.app62527.extra.";

	public AudioCacheSaver()
	{
		super("AudioCacheSaver");
	}

	@Override
	protected void onHandleIntent(Intent intent)
	{
		String filename = intent.getStringExtra(EXTRA + "FILENAME");
		AudioCacheMap map = intent.getParcelableExtra(EXTRA + "AUDIO_CACHE");
		boolean saved = false;
		try
		{
			// The map is written to a .tmp file first, so the old cache file is replaced only by
			// the rename after a complete write.
			DataOutputStream out = new DataOutputStream(openFileOutput(filename + ".tmp", Context.MODE_PRIVATE));
			try
			{
				map.write(out);
			}
			finally
			{
				out.close();
			}
			File temporary = getFileStreamPath(filename + ".tmp");
			saved = temporary.renameTo(getFileStreamPath(filename)) || !temporary.delete();
		}
		catch (IOException | RuntimeException e)
		{
			e.printStackTrace();
		}
		Intent answer = new Intent("com.mivorio.dev15409.app62527.AudioCacheSaver.broadcast." + (saved ? "SAVED" : "ERROR"));
		answer.addCategory(Intent.CATEGORY_DEFAULT);
		answer.putExtra(EXTRA + "FILENAME", filename);
		sendBroadcast(answer);
	}
}
