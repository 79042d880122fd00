package com.mivorio.dev15409.app62527;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One track of a playlist: its file (an asset path in the playlist's folder or a URL), its texts
 * and its type, a MIME type from which its SourceType is read.
 */
final class AudioItem implements Parcelable
{
	final String uri;
	final String title;
	final String description;
	final String type;
	String artist;
	String album;
	String year;

	AudioItem(String uri, String title, String description, String type)
	{
		// A null uri is stored as an empty one, so uri is never null and hasUri can test its
		// length.
		this.uri = uri == null ? "" : uri;
		this.title = title;
		this.description = description;
		this.type = type;
	}

	/**
	 * A sentinel that is the same track as no other item.
	 */
	static AudioItem empty()
	{
		return new AudioItem("", null, null, null);
	}

	/**
	 * Two items are the same track when both are given and have the same file.
	 */
	static boolean isSameTrack(AudioItem first, AudioItem second)
	{
		// Only the first item's file must be non-empty, so an empty item matches nothing, not even
		// itself.
		return first != null && second != null && first.hasUri() && first.uri.equals(second.uri);
	}

	String getUri()
	{
		return uri;
	}

	boolean hasUri()
	{
		return uri.length() > 0;
	}

	String getTitle()
	{
		return title;
	}

	String getDescription()
	{
		return description;
	}

	String getArtist()
	{
		return artist;
	}

	String getAlbum()
	{
		return album;
	}

	String getYear()
	{
		return year;
	}

	/**
	 * The source type is read again from the MIME type and the file on every call.
	 */
	SourceType getSourceType()
	{
		return SourceType.fromType(type, uri);
	}

	boolean isAsset()
	{
		return getSourceType() == SourceType.ASSET;
	}

	boolean isDownloadable()
	{
		return getSourceType() == SourceType.REMOTE_FILE;
	}

	@Override
	public int describeContents()
	{
		return 0;
	}

	@Override
	public void writeToParcel(Parcel out, int flags)
	{
		// The fields must be written in the same order that createFromParcel reads them back.
		out.writeString(uri);
		out.writeString(title);
		out.writeString(description);
		out.writeString(type);
		out.writeString(artist);
		out.writeString(album);
		out.writeString(year);
	}

	public static final Parcelable.Creator<AudioItem> CREATOR = new Parcelable.Creator<AudioItem>()
	{
		@Override
		public AudioItem createFromParcel(Parcel in)
		{
			// Java evaluates arguments left to right, so these four reads come back as uri, title,
			// description and type, in the order they were written.
			AudioItem item = new AudioItem(in.readString(), in.readString(), in.readString(), in.readString());
			item.artist = in.readString();
			item.album = in.readString();
			item.year = in.readString();
			return item;
		}

		@Override
		public AudioItem[] newArray(int size)
		{
			return new AudioItem[size];
		}
	};
}
