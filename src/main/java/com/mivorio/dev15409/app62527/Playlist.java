package com.mivorio.dev15409.app62527;

import android.content.Context;
import android.content.res.Resources;
import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Random;

/**
 * A screen's tracks with the current one, the play and repeat modes and the player's state. Its
 * id is the key it was built with; the part of the key before the last '/' names its asset
 * folder. In SHUFFLE mode the tracks keep their places and a shuffled play order is followed.
 */
final class Playlist implements Parcelable
{
	/**
	 * Shared by all playlists. initialize is synchronized, so concurrent first shuffles create
	 * only one instance.
	 */
	private static Random random;

	/**
	 * Starts empty so getFolder and matches work before a key is set; a null id makes both throw.
	 */
	String id = "";
	String title;
	String description;
	String author;
	String image;
	String category;
	String date;
	String sourceName;
	final ArrayList<AudioItem> tracks = new ArrayList<AudioItem>();
	/**
	 * -1 means there is no current track. setCurrentIndex turns any out-of-range index into -1.
	 */
	int currentIndex = -1;
	PlayMode playMode = PlayMode.SEQUENTIAL;
	RepeatMode repeatMode = RepeatMode.OFF;
	boolean autoPlay;
	PlaybackState state = PlaybackState.Stopped;
	/**
	 * Shuffled track indices. It stays null until first needed and is redrawn whenever its size no
	 * longer matches tracks.
	 */
	private List<Integer> order;

	/**
	 * Reports whether any entry of the resource arrays is a feed that expands into tracks.
	 */
	static boolean canExpand(Context context, int trackTypesResId, int trackFilesResId)
	{
		Resources res = context.getResources();
		String[] types = res.getStringArray(trackTypesResId);
		String[] files = res.getStringArray(trackFilesResId);
		for (int i = 0; i < types.length; i++)
		{
			// A type beyond the end of the files array is checked with a null file; files beyond
			// the end of types are never looked at.
			if (SourceType.fromType(types[i], i < files.length ? files[i] : null) == SourceType.FEED)
				return true;
		}
		return false;
	}

	/**
	 * Prepares the random source that shuffling draws on.
	 */
	static synchronized void initialize()
	{
		if (random == null)
			random = new Random();
	}

	String getId()
	{
		return id;
	}

	String getTitle()
	{
		return title;
	}

	String getDescription()
	{
		return description;
	}

	String getAuthor()
	{
		return author;
	}

	String getImage()
	{
		return image;
	}

	String getCategory()
	{
		return category;
	}

	String getDate()
	{
		return date;
	}

	String getFolder()
	{
		int end = id.lastIndexOf('/');
		// Example: "news/daily" gives "news". An id without '/', or with '/' only at the start,
		// gives "".
		return end > 0 ? id.substring(0, end) : "";
	}

	List<AudioItem> getTracks()
	{
		// The live list, not a copy. Adding or removing tracks here makes the shuffle order stale
		// until playOrder redraws it.
		return tracks;
	}

	boolean getAutoPlay()
	{
		return autoPlay;
	}

	RepeatMode getRepeatMode()
	{
		return repeatMode;
	}

	void setRepeatMode(RepeatMode repeatMode)
	{
		this.repeatMode = repeatMode;
	}

	PlayMode getPlayMode()
	{
		return playMode;
	}

	void setPlayMode(PlayMode playMode)
	{
		this.playMode = playMode;
	}

	PlaybackState getPlaybackState()
	{
		return state;
	}

	void setState(PlaybackState state)
	{
		this.state = state;
	}

	int getCount()
	{
		return tracks.size();
	}

	boolean hasItem(int index)
	{
		return index >= 0 && index < tracks.size();
	}

	/**
	 * Returns null for an index out of range.
	 */
	AudioItem getItem(int index)
	{
		return hasItem(index) ? tracks.get(index) : null;
	}

	String getUrlAt(int index)
	{
		return hasItem(index) ? tracks.get(index).getUri() : null;
	}

	int getCurrentIndex()
	{
		return currentIndex;
	}

	void setCurrentIndex(int index)
	{
		currentIndex = hasItem(index) ? index : -1;
	}

	AudioItem getCurrentItem()
	{
		return getItem(currentIndex);
	}

	boolean isCurrent(int index)
	{
		// -1 never counts as current, even while currentIndex is -1.
		return index != -1 && index == currentIndex;
	}

	int indexOf(AudioItem item)
	{
		return tracks.indexOf(item);
	}

	int indexOfUri(String uri)
	{
		for (int i = 0; i < tracks.size(); i++)
		{
			// The first track with that uri wins; later duplicates are never found.
			if (tracks.get(i).getUri().equals(uri))
				return i;
		}
		return -1;
	}

	/**
	 * The same playlist: one built under the same key, possibly another instance.
	 */
	boolean matches(Playlist other)
	{
		return other != null && id.equals(other.id);
	}

	/**
	 * True only for this very instance, which needs nothing carried over.
	 */
	boolean contains(Playlist other)
	{
		return other == this;
	}

	/**
	 * Draws a new play order that starts with the current track.
	 */
	void shuffle()
	{
		initialize();
		order = new ArrayList<Integer>();
		for (int i = 0; i < tracks.size(); i++)
			order.add(i);
		Collections.shuffle(order, random);
		if (currentIndex != -1)
		{
			// Integer.valueOf selects remove(Object). A bare int would remove by position instead.
			order.remove(Integer.valueOf(currentIndex));
			// Example: current 2 and shuffled [3, 2, 0, 1] become [2, 3, 0, 1].
			order.add(0, currentIndex);
		}
	}

	private List<Integer> playOrder()
	{
		if (playMode == PlayMode.SHUFFLE)
		{
			// Redrawn when missing, or when tracks were added or removed since the last draw.
			if (order == null || order.size() != tracks.size())
				shuffle();
			return order;
		}
		// SEQUENTIAL builds a fresh 0..n-1 list on every call.
		List<Integer> sequence = new ArrayList<Integer>();
		for (int i = 0; i < tracks.size(); i++)
			sequence.add(i);
		return sequence;
	}

	/**
	 * Moves to the next track in play order; past the last one only RepeatMode.ALL_TRACKS starts
	 * over. At the end of a track (AUTOMATIC), ONE_TRACK stays on it. Returns false when there is
	 * no next track.
	 */
	boolean advance(AdvanceMode mode)
	{
		if (tracks.isEmpty())
			return false;
		// ONE_TRACK holds the track only on automatic advance; a manual next still moves on.
		if (mode == AdvanceMode.AUTOMATIC && repeatMode == RepeatMode.ONE_TRACK && currentIndex != -1)
			return true;
		List<Integer> playOrder = playOrder();
		// With no current track, indexOf gives -1, so position 0 starts at the first track in play
		// order.
		int position = playOrder.indexOf(currentIndex) + 1;
		if (position >= playOrder.size())
		{
			if (repeatMode != RepeatMode.ALL_TRACKS)
				return false;
			position = 0;
		}
		currentIndex = playOrder.get(position);
		return true;
	}

	/**
	 * Moves to the previous track in play order; before the first one only RepeatMode.ALL_TRACKS
	 * goes round to the last. Returns false when there is no previous track.
	 */
	boolean previous()
	{
		if (tracks.isEmpty())
			return false;
		List<Integer> playOrder = playOrder();
		// With no current track, position is -2. ALL_TRACKS then jumps to the last track.
		int position = playOrder.indexOf(currentIndex) - 1;
		if (position < 0)
		{
			if (repeatMode != RepeatMode.ALL_TRACKS)
			{
				// Lands on the first track in play order, yet still reports false.
				if (currentIndex == -1)
					currentIndex = playOrder.get(0);
				return false;
			}
			position = playOrder.size() - 1;
		}
		currentIndex = playOrder.get(position);
		return true;
	}

	@Override
	public int describeContents()
	{
		return 0;
	}

	@Override
	public void writeToParcel(Parcel out, int flags)
	{
		// The field order here must match createFromParcel exactly.
		out.writeString(id);
		out.writeString(title);
		out.writeString(description);
		out.writeString(author);
		out.writeString(image);
		out.writeString(category);
		out.writeString(date);
		out.writeString(sourceName);
		out.writeTypedList(tracks);
		out.writeInt(currentIndex);
		out.writeString(playMode.name());
		out.writeString(repeatMode.name());
		out.writeInt(autoPlay ? 1 : 0);
		out.writeString(state.name());
		// The shuffle order travels too, so a restored playlist keeps its play order.
		out.writeList(order);
	}

	public static final Parcelable.Creator<Playlist> CREATOR = new Parcelable.Creator<Playlist>()
	{
		@Override
		public Playlist createFromParcel(Parcel in)
		{
			Playlist playlist = new Playlist();
			playlist.id = in.readString();
			playlist.title = in.readString();
			playlist.description = in.readString();
			playlist.author = in.readString();
			playlist.image = in.readString();
			playlist.category = in.readString();
			playlist.date = in.readString();
			playlist.sourceName = in.readString();
			in.readTypedList(playlist.tracks, AudioItem.CREATOR);
			playlist.currentIndex = in.readInt();
			// valueOf throws IllegalArgumentException on a name that no constant has.
			playlist.playMode = PlayMode.valueOf(in.readString());
			playlist.repeatMode = RepeatMode.valueOf(in.readString());
			playlist.autoPlay = in.readInt() != 0;
			playlist.state = PlaybackState.valueOf(in.readString());
			playlist.order = in.readArrayList(Integer.class.getClassLoader());
			return playlist;
		}

		@Override
		public Playlist[] newArray(int size)
		{
			return new Playlist[size];
		}
	};
}
