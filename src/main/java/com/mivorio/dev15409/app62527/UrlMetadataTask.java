/*
 * Runs a MediaMetadataRetriever in doInBackground and hands the tags to the listener on the UI
 * thread, unless the task was cancelled first; any runtime failure yields TrackMetadata.empty().
 */
package com.mivorio.dev15409.app62527;

import android.media.MediaMetadataRetriever;
import android.os.AsyncTask;

import java.util.HashMap;

/**
 * Reads the tags of a track at a URL, or in a file, off the UI thread.
 */
final class UrlMetadataTask extends AsyncTask<String, Void, TrackMetadata> implements TrackInfoTask
{
	private MetadataListener listener;

	UrlMetadataTask(MetadataListener listener)
	{
		this.listener = listener;
	}

	@Override
	protected TrackMetadata doInBackground(String... uris)
	{
		MediaMetadataRetriever retriever = new MediaMetadataRetriever();
		try
		{
			if (uris[0].matches("(?i)https?://.*"))
				retriever.setDataSource(uris[0], new HashMap<String, String>());
			else
				retriever.setDataSource(uris[0].replaceFirst("^file://", ""));
			// When the track has no artist tag, the album artist tag is used instead.
			String artist = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_ARTIST);
			return new TrackMetadataBuilder()
				.setTitle(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_TITLE))
				.setArtist(artist != null ? artist : retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_ALBUMARTIST))
				.setAlbum(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_ALBUM))
				.setYear(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_YEAR))
				.setDuration(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION))
				.setGenre(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_GENRE))
				.build();
		}
		catch (RuntimeException e)
		{
			e.printStackTrace();
			return TrackMetadata.empty();
		}
		finally
		{
			// Frees the retriever on every path; an IOException from release is ignored.
			try { retriever.release(); } catch (java.io.IOException e) { }
		}
	}

	@Override
	protected void onCancelled()
	{
		listener = null;
	}

	@Override
	protected void onPostExecute(TrackMetadata metadata)
	{
		if (!isCancelled() && listener != null)
			listener.onMetadata(metadata);
	}
}
