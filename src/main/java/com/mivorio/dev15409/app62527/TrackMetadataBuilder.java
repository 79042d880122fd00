/*
 * Each setter trims its value, stores null as "" and returns the builder for chaining. Tags that
 * are never set stay "", and build copies the current values into a new TrackMetadata.
 */
package com.mivorio.dev15409.app62527;

/**
 * Collects the tags a retriever gives, any of which may be null.
 */
final class TrackMetadataBuilder
{
	private String title = "", artist = "", album = "", year = "", duration = "", genre = "";

	/**
	 * For example "  Live \n" becomes "Live", and null becomes "".
	 */
	private static String text(String value)
	{
		return value == null ? "" : value.trim();
	}

	TrackMetadataBuilder setTitle(String title)
	{
		this.title = text(title);
		return this;
	}

	TrackMetadataBuilder setArtist(String artist)
	{
		this.artist = text(artist);
		return this;
	}

	TrackMetadataBuilder setAlbum(String album)
	{
		this.album = text(album);
		return this;
	}

	TrackMetadataBuilder setYear(String year)
	{
		this.year = text(year);
		return this;
	}

	TrackMetadataBuilder setDuration(String duration)
	{
		this.duration = text(duration);
		return this;
	}

	TrackMetadataBuilder setGenre(String genre)
	{
		this.genre = text(genre);
		return this;
	}

	TrackMetadata build()
	{
		return new TrackMetadata(title, artist, album, year, duration, genre);
	}
}
