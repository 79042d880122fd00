/*
 * Saves a Playlist as one JSON object, holding a save timestamp and the playlist with its tracks
 * and modes, and reads it back. save builds the JSON through writePlaylist, writes it to a
 * temporary file and renames that over the target. load reads the whole file, then parses it
 * through readPlaylist. Both move the shared state field to RUNNING and then to FINISHED or
 * FAILED, and load also stops on CANCELLED between read chunks.
 */
package com.mivorio.dev15409.app62527;

import android.content.Context;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * A playlist file in the app's files: the time it was saved and the whole playlist with its modes,
 * as JSON. load and save run on a manager's worker thread; state may be set to CANCELLED from
 * another thread. A file that is not a playlist leaves the store failed.
 */
final class PlaylistStore
{
	/**
	 * volatile so that a CANCELLED written by another thread is seen by the read loop in load.
	 */
	volatile TaskState state = TaskState.PENDING;
	long timestamp;
	private Playlist playlist;

	PlaylistStore()
	{
	}

	PlaylistStore(Playlist playlist)
	{
		this.playlist = playlist;
	}

	boolean isPending()
	{
		return state == TaskState.PENDING;
	}

	boolean isRunning()
	{
		return state == TaskState.RUNNING;
	}

	boolean isCancelled()
	{
		return state == TaskState.CANCELLED;
	}

	boolean isFailed()
	{
		return state == TaskState.FAILED;
	}

	/**
	 * Throws FileNotFoundException when there is no such file.
	 */
	void load(Context context, String filename) throws IOException
	{
		// Only a PENDING store loads, so a second call, or one after cancelling, does nothing.
		if (state != TaskState.PENDING)
			return;
		state = TaskState.RUNNING;
		// Opened before the try, so a missing file throws straight out of load before anything is
		// read.
		FileInputStream in = context.openFileInput(filename);
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		try
		{
			byte[] buffer = new byte[8192];
			// Reads in 8192-byte chunks and checks for cancelling after each one, so a cancel
			// stops the read at the next chunk and the return below drops what was read.
			for (int n; (n = in.read(buffer)) != -1 && state != TaskState.CANCELLED; )
				bytes.write(buffer, 0, n);
		}
		finally
		{
			in.close();
		}
		if (state == TaskState.CANCELLED)
			return;
		try
		{
			// The whole file is decoded as UTF-8, the same encoding save writes.
			JSONObject json = new JSONObject(bytes.toString("UTF-8"));
			timestamp = json.getLong("timestamp");
			playlist = readPlaylist(json.getJSONObject("playlist"));
			state = TaskState.FINISHED;
		}
		catch (JSONException | IllegalArgumentException e)
		{
			// Bad JSON or a missing key throws JSONException, and an unknown mode name throws
			// IllegalArgumentException from valueOf, for example a repeatMode of "ONE" instead of
			// "ONE_TRACK"; either way the store fails and playlist keeps its old value.
			state = TaskState.FAILED;
		}
	}

	Playlist toPlaylist(Context context) throws IOException
	{
		if (playlist == null)
			throw new IOException("No playlist loaded");
		return playlist;
	}

	/**
	 * Writes a temporary file first and renames it, so a failed save never leaves half a file.
	 */
	void save(Context context, String filename) throws IOException
	{
		// Unlike load, save starts from any state.
		state = TaskState.RUNNING;
		File target = context.getFileStreamPath(filename);
		File temporary = context.getFileStreamPath(filename + ".tmp");
		try
		{
			JSONObject file = new JSONObject();
			timestamp = System.currentTimeMillis();
			file.put("timestamp", timestamp);
			file.put("playlist", writePlaylist(playlist));
			FileOutputStream out = new FileOutputStream(temporary);
			try
			{
				out.write(file.toString().getBytes("UTF-8"));
				// Forces the bytes to the disk before the rename, so the file that gets renamed is
				// complete.
				out.getFD().sync();
			}
			finally
			{
				out.close();
			}
		}
		catch (JSONException e)
		{
			state = TaskState.FAILED;
			throw new IOException(e.toString());
		}
		// Only this rename touches the target; when it fails, the temporary file is deleted.
		if (!temporary.renameTo(target))
		{
			temporary.delete();
			state = TaskState.FAILED;
			throw new IOException("Cannot write " + target);
		}
		state = TaskState.FINISHED;
	}

	private static JSONObject writePlaylist(Playlist playlist) throws JSONException
	{
		JSONObject json = new JSONObject();
		json.put("id", playlist.id);
		// putOpt skips null values, so an unset text field gets no key, which readPlaylist's
		// optString turns back into null.
		json.putOpt("title", playlist.title);
		json.putOpt("description", playlist.description);
		json.putOpt("author", playlist.author);
		json.putOpt("image", playlist.image);
		json.putOpt("category", playlist.category);
		json.putOpt("date", playlist.date);
		json.putOpt("sourceName", playlist.sourceName);
		json.put("currentIndex", playlist.currentIndex);
		// Modes are stored by enum constant name, which readPlaylist parses with valueOf, so
		// renaming a constant stops files that hold the old name from loading.
		json.put("playMode", playlist.playMode.name());
		json.put("repeatMode", playlist.repeatMode.name());
		json.put("autoPlay", playlist.autoPlay);
		JSONArray tracks = new JSONArray();
		for (AudioItem item : playlist.tracks)
		{
			JSONObject track = new JSONObject();
			track.put("uri", item.uri);
			track.putOpt("title", item.title);
			track.putOpt("description", item.description);
			track.putOpt("type", item.type);
			track.putOpt("artist", item.artist);
			track.putOpt("album", item.album);
			track.putOpt("year", item.year);
			tracks.put(track);
		}
		json.put("tracks", tracks);
		return json;
	}

	private static Playlist readPlaylist(JSONObject json) throws JSONException
	{
		Playlist playlist = new Playlist();
		// id, both modes, autoPlay, tracks, each track's uri and currentIndex are required; a
		// missing one throws JSONException and load marks the store FAILED.
		playlist.id = json.getString("id");
		playlist.title = json.optString("title", null);
		playlist.description = json.optString("description", null);
		playlist.author = json.optString("author", null);
		playlist.image = json.optString("image", null);
		playlist.category = json.optString("category", null);
		playlist.date = json.optString("date", null);
		playlist.sourceName = json.optString("sourceName", null);
		playlist.playMode = PlayMode.valueOf(json.getString("playMode"));
		playlist.repeatMode = RepeatMode.valueOf(json.getString("repeatMode"));
		playlist.autoPlay = json.getBoolean("autoPlay");
		JSONArray tracks = json.getJSONArray("tracks");
		for (int i = 0; i < tracks.length(); i++)
		{
			JSONObject track = tracks.getJSONObject(i);
			AudioItem item = new AudioItem(track.getString("uri"), track.optString("title", null),
					track.optString("description", null), track.optString("type", null));
			item.artist = track.optString("artist", null);
			item.album = track.optString("album", null);
			item.year = track.optString("year", null);
			playlist.tracks.add(item);
		}
		// The index is set last, once every track is in the list.
		playlist.setCurrentIndex(json.getInt("currentIndex"));
		return playlist;
	}
}
