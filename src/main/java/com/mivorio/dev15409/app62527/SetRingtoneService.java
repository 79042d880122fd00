/*
 * Handles each request on the IntentService worker thread. It reads the track, folder and sound
 * kind from the extras, adds a media store entry for the sound, copies the track's bytes into it
 * and makes it the default for that kind. The outcome is broadcast as BASE plus RINGTONE_SET or
 * ERROR and shown in a toast.
 */
package com.mivorio.dev15409.app62527;

import android.app.IntentService;
import android.content.ContentValues;
import android.content.Intent;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;
import android.widget.Toast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;

/**
 * Copies a track's audio (an asset in the playlist's folder, or its file or URL) into the media
 * store's ringtone, notification or alarm folder and makes it the phone's sound of that kind.
 * Answers with RINGTONE_SET or ERROR.
 */
public class SetRingtoneService extends IntentService
{
	/**
	 * Prefix of the extra keys read here and of both answer actions.
	 */
	private static final String BASE = "com.mivorio.dev15409.app62527.SetRingtoneService.";

	public SetRingtoneService()
	{
		super("SetRingtoneService");
	}

	@Override
	protected void onHandleIntent(Intent intent)
	{
		AudioItem item = intent.getParcelableExtra(BASE + "AUDIO_ITEM");
		String folder = intent.getStringExtra(BASE + "AUDIO_FOLDER");
		int type = intent.getIntExtra(BASE + "RINGTONE_TYPE", RingtoneManager.TYPE_RINGTONE);
		// These stay the failure answer unless every step below succeeds.
		String result = "ERROR";
		String message = "Unable to set the sound";
		try
		{
			if (item == null || item.getSourceType().isLive())
				throw new IOException("No file to copy");
			// TYPE_ALARM maps to the alarms folder, TYPE_NOTIFICATION to notifications, and any
			// other type to ringtones.
			String directory = type == RingtoneManager.TYPE_ALARM ? Environment.DIRECTORY_ALARMS
				: type == RingtoneManager.TYPE_NOTIFICATION ? Environment.DIRECTORY_NOTIFICATIONS : Environment.DIRECTORY_RINGTONES;
			// The file name is the last path segment of the track's URI, so a track
			// "sounds/bell.mp3" is saved as "bell.mp3".
			String name = Uri.parse(item.getUri()).getLastPathSegment();
			ContentValues values = new ContentValues();
			values.put(MediaStore.MediaColumns.TITLE, item.getTitle() != null ? item.getTitle() : name);
			values.put(MediaStore.MediaColumns.MIME_TYPE, item.type);
			// Exactly one of these three flags is true for each of the three sound kinds.
			values.put(MediaStore.Audio.AudioColumns.IS_RINGTONE, type == RingtoneManager.TYPE_RINGTONE);
			values.put(MediaStore.Audio.AudioColumns.IS_NOTIFICATION, type == RingtoneManager.TYPE_NOTIFICATION);
			values.put(MediaStore.Audio.AudioColumns.IS_ALARM, type == RingtoneManager.TYPE_ALARM);
			// Since Android 10 the media store places the file itself; before, the app writes it.
			File target = new File(Environment.getExternalStoragePublicDirectory(directory), name);
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q)
			{
				values.put(MediaStore.MediaColumns.DISPLAY_NAME, name);
				values.put(MediaStore.MediaColumns.RELATIVE_PATH, directory);
			}
			else
			{
				target.getParentFile().mkdirs();
				values.put(MediaStore.MediaColumns.DATA, target.getAbsolutePath());
			}
			Uri uri = getContentResolver().insert(Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q
				? MediaStore.Audio.Media.EXTERNAL_CONTENT_URI : MediaStore.Audio.Media.getContentUriForPath(target.getAbsolutePath()), values);
			if (uri == null)
				throw new IOException("Not added to the media store");
			// An asset is opened inside the playlist's folder when one is given, so folder
			// "sounds" and URI "bell.mp3" open asset "sounds/bell.mp3". Any other URI is resolved
			// against "file:", so an absolute URL is used as it is and a plain path is read as a
			// local file.
			InputStream in = item.isAsset()
				? getAssets().open(folder != null && folder.length() > 0 ? folder + "/" + item.getUri() : item.getUri())
				: new URL(new URL("file:"), item.getUri()).openStream();
			OutputStream out = Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q ? getContentResolver().openOutputStream(uri) : new FileOutputStream(target);
			try
			{
				byte[] buffer = new byte[8192];
				for (int n; (n = in.read(buffer)) != -1; )
					out.write(buffer, 0, n);
			}
			finally
			{
				in.close();
				out.close();
			}
			// Reached only when the copy has completed without throwing.
			RingtoneManager.setActualDefaultRingtoneUri(this, type, uri);
			result = "RINGTONE_SET";
			message = "Sound set: " + values.getAsString(MediaStore.MediaColumns.TITLE);
		}
		catch (IOException | RuntimeException e)
		{
			// Any failure, such as a null insert or an unreadable source, ends here and leaves
			// ERROR and the failure message in place.
			e.printStackTrace();
		}
		Intent answer = new Intent(BASE + result);
		answer.addCategory(Intent.CATEGORY_DEFAULT);
		sendBroadcast(answer);
		final String text = message;
		// The toast is posted to the main looper because onHandleIntent runs on a worker thread.
		new Handler(Looper.getMainLooper()).post(new Runnable()
		{
			@Override
			public void run()
			{
				Toast.makeText(SetRingtoneService.this, text, Toast.LENGTH_SHORT).show();
			}
		});
	}
}
