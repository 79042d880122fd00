package com.mivorio.dev15409.app62527;

import android.app.IntentService;
import android.content.Intent;

import java.io.DataInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;

/**
 * Reads a screen's cache file from the app's files and answers with LOADED and the map (an empty
 * one when there is no file yet) or with ERROR.
 */
public class AudioCacheLoader extends IntentService
{
	private static final String EXTRA = "com.mivorio.dev15409.app62527.extra.";

	public AudioCacheLoader()
	{
		super("AudioCacheLoader");
	}

	@Override
	protected void onHandleIntent(Intent intent)
	{
		String filename = intent.getStringExtra(EXTRA + "FILENAME");
		AudioCacheMap map = null;
		try
		{
			// When there is no file yet, openFileInput throws FileNotFoundException, and the
			// answer is an empty map rather than ERROR.
			DataInputStream in = new DataInputStream(openFileInput(filename));
			try
			{
				// An unknown status name makes valueOf throw IllegalArgumentException, so map
				// stays null and the answer is ERROR.
				map = AudioCacheMap.read(in);
			}
			finally
			{
				in.close();
			}
		}
		catch (FileNotFoundException e)
		{
			map = new AudioCacheMap();
		}
		catch (IOException | IllegalArgumentException e)
		{
			e.printStackTrace();
		}
		Intent answer = new Intent("com.mivorio.dev15409.app62527.AudioCacheLoader.broadcast." + (map != null ? "LOADED" : "ERROR"));
		answer.addCategory(Intent.CATEGORY_DEFAULT);
		answer.putExtra(EXTRA + "FILENAME", filename);
		if (map != null)
			answer.putExtra(EXTRA + "AUDIO_CACHE", map);
		sendBroadcast(answer);
	}
}
