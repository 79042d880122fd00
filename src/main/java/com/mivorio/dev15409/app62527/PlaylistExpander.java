/*
 * Collects entries through chained with* calls, which set playlist fields at once; build() then
 * moves the entries into the playlist, replacing each feed with its items when expandMode is
 * AUTOMATIC. The state field is volatile, so a cancel() from another thread is seen between
 * entries.
 */
package com.mivorio.dev15409.app62527;

import android.content.Context;
import android.content.res.Resources;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

/**
 * Builds a playlist from the resource arrays of a screen (files, titles, descriptions, types) and
 * expands each feed entry into the tracks it lists. build() runs on the caller's thread and can be
 * cancelled from another one; a feed that cannot be read is left out.
 */
final class PlaylistExpander
{
	/**
	 * Goes from PENDING to RUNNING to FINISHED; CANCELLED can be set at any point, and nothing
	 * here clears it.
	 */
	private volatile TaskState state = TaskState.PENDING;
	private final Playlist playlist = new Playlist();
	/**
	 * Entries stay unexpanded here until build() copies them into the playlist's tracks.
	 */
	private final List<AudioItem> entries = new ArrayList<AudioItem>();
	private ExpandMode expandMode = ExpandMode.AUTOMATIC;

	PlaylistExpander(Context context)
	{
	}

	PlaylistExpander(String id, String title)
	{
		// A null id becomes empty, so Playlist.matches and getFolder can call String methods on
		// it.
		playlist.id = id == null ? "" : id;
		playlist.title = title;
	}

	PlaylistExpander withKey(String key)
	{
		playlist.id = key;
		return this;
	}

	PlaylistExpander withResources(Context context, int filesResId, int titlesResId, int descriptionsResId, int trackTypesResId)
	{
		Resources res = context.getResources();
		return addTracks(res.getStringArray(filesResId), res.getStringArray(titlesResId),
				res.getStringArray(descriptionsResId), res.getStringArray(trackTypesResId));
	}

	/**
	 * Adds one entry per file; a title, description or type missing at that index is null.
	 */
	PlaylistExpander addTracks(String[] files, String[] titles, String[] descriptions, String[] trackTypes)
	{
		// Example: three files and two titles give a third entry with a null title.
		for (int i = 0; i < files.length; i++)
			entries.add(new AudioItem(files[i], at(titles, i), at(descriptions, i), at(trackTypes, i)));
		return this;
	}

	private static String at(String[] values, int index)
	{
		return values != null && index < values.length ? values[index] : null;
	}

	PlaylistExpander withTracks(List<AudioItem> tracks)
	{
		if (tracks != null)
			entries.addAll(tracks);
		return this;
	}

	PlaylistExpander withExpandMode(ExpandMode expandMode)
	{
		this.expandMode = expandMode;
		return this;
	}

	PlaylistExpander withPlayMode(PlayMode playMode)
	{
		playlist.playMode = playMode;
		return this;
	}

	PlaylistExpander withRepeatMode(RepeatMode repeatMode)
	{
		playlist.repeatMode = repeatMode;
		return this;
	}

	PlaylistExpander withAutoPlay(boolean autoPlay)
	{
		playlist.autoPlay = autoPlay;
		return this;
	}

	PlaylistExpander withSourceName(String sourceName)
	{
		playlist.sourceName = sourceName;
		return this;
	}

	PlaylistExpander withDescription(String description)
	{
		playlist.description = description;
		return this;
	}

	PlaylistExpander withAuthor(String author)
	{
		playlist.author = author;
		return this;
	}

	PlaylistExpander withImage(String image)
	{
		playlist.image = image;
		return this;
	}

	PlaylistExpander withCategory(String category)
	{
		playlist.category = category;
		return this;
	}

	PlaylistExpander withDate(String date)
	{
		playlist.date = date;
		return this;
	}

	/**
	 * Returns the playlist, or null when cancelled.
	 */
	Playlist build()
	{
		// Only a PENDING task becomes RUNNING; a task cancelled before build() stays CANCELLED and
		// returns null.
		if (state == TaskState.PENDING)
			state = TaskState.RUNNING;
		for (AudioItem entry : entries)
		{
			// Checked before each entry, so a cancel takes effect between entries.
			if (isCancelled())
				return null;
			if (expandMode == ExpandMode.AUTOMATIC && entry.getSourceType() == SourceType.FEED)
			{
				try
				{
					// Each channel item is cast to AudioItem and appended in feed order, so a
					// feed's tracks take its place in the list.
					TrackInfoHolder channel = new TrackInfoStore(entry.getUri()).read(this);
					for (Object item : channel.items)
						playlist.tracks.add((AudioItem)item);
					// Only a null field is filled, so a value set by withDescription or withDate,
					// or by an earlier feed, is kept.
					if (playlist.description == null)
						playlist.description = channel.description;
					if (playlist.date == null)
						playlist.date = channel.date;
				}
				catch (Exception e)
				{
					// Tracks already appended from this feed before the failure stay, and the loop
					// goes on to the next entry.
					Log.w("PlaylistExpander", "Feed left out: " + entry.getUri(), e);
				}
			}
			else
				playlist.tracks.add(entry);
		}
		// A cancel during the last entry still returns null rather than a partly built playlist.
		if (isCancelled())
			return null;
		state = TaskState.FINISHED;
		return playlist;
	}

	void cancel()
	{
		state = TaskState.CANCELLED;
	}

	boolean isCancelled()
	{
		return state == TaskState.CANCELLED;
	}

	boolean isPending()
	{
		return state == TaskState.PENDING;
	}

	boolean isRunning()
	{
		return state == TaskState.RUNNING;
	}
}
