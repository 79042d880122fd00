/*
 * An immutable set of six tag strings, filled by TrackMetadataBuilder, which turns null into "".
 */
package com.mivorio.dev15409.app62527;

/**
 * A track's tags; a missing tag is "".
 */
final class TrackMetadata
{
	/**
	 * The shared all-empty value that a failed lookup returns instead of null.
	 */
	private static final TrackMetadata EMPTY = new TrackMetadata("", "", "", "", "", "");

	final String title;
	final String artist;
	final String album;
	final String year;
	final String duration;
	final String genre;

	TrackMetadata(String title, String artist, String album, String year, String duration, String genre)
	{
		this.title = title;
		this.artist = artist;
		this.album = album;
		this.year = year;
		this.duration = duration;
		this.genre = genre;
	}

	static TrackMetadata empty()
	{
		return EMPTY;
	}

	String getTitle()
	{
		return title;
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

	String getGenre()
	{
		return genre;
	}
}
