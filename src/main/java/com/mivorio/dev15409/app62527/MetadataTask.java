/*
 * Reads a track's tags off the UI thread. The task is executed with an AssetFileDescriptor,
 * doInBackground extracts the tags with MediaMetadataRetriever, and onPostExecute hands the result
 * to the listener on the UI thread. Any runtime failure during extraction yields empty metadata
 * instead of an exception.
 */
package com.mivorio.dev15409.app62527;

import android.content.res.AssetFileDescriptor;
import android.media.MediaMetadataRetriever;
import android.os.AsyncTask;

public final class MetadataTask extends AsyncTask implements TrackInfoTask {
	private MetadataListener listener;
	
	public MetadataTask(MetadataListener listener) {
		super();
		this.listener = listener;
	}
	
	private static TrackMetadata extractMetadata(AssetFileDescriptor... afd) {
		final MediaMetadataRetriever retriever = new MediaMetadataRetriever();
		try {
			// Only the first descriptor is used; a null one gives empty metadata without reading
			// anything, and the retriever is still released.
			if (afd[0] == null)
				return TrackMetadata.empty();
			final AssetFileDescriptor fd = afd[0];
			// Offset and length restrict reading to the asset's own byte range within the
			// descriptor's file.
			retriever.setDataSource(fd.getFileDescriptor(), fd.getStartOffset(), fd.getLength());
			return new TrackMetadataBuilder()
				.setTitle(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_TITLE))
				.setArtist((retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_ARTIST) != null ? retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_ARTIST) : retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_ALBUMARTIST)))
				.setAlbum(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_ALBUM))
				.setYear(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_YEAR))
				.setDuration(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION))
				.setGenre(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_GENRE))
				.build();
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} catch (RuntimeException e) {
			e.printStackTrace();
		} finally {
			// Release runs in finally on every path, including the early return and caught
			// exceptions. An IOException from release is ignored.
			try { retriever.release(); } catch (java.io.IOException e) { }
		}
		return TrackMetadata.empty();
	}
	
	@Override
	protected final Object doInBackground(Object[] afd) {
		return extractMetadata((AssetFileDescriptor) afd[0]);
	}
	
	@Override
	protected final void onCancelled() {
		// Dropping the listener, together with the isCancelled check in onPostExecute, keeps a
		// cancelled task from delivering its result.
		listener = null;
	}
	
	@Override
	protected final void onPostExecute(Object trackMetadata) {
		final TrackMetadata metadata = (TrackMetadata) trackMetadata;
		if (!isCancelled() && listener != null) {
		    listener.onMetadata(metadata);
		}
	}
}
