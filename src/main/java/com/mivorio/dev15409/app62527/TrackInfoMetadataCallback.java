/*
 * Handles the metadata result of a track-info lookup. It closes the progress dialog and clears the
 * task, then fills the activity's trackInfo fields from the item and the metadata and resets the
 * scroll position. Finally it clears the pending item and opens the track-info dialog.
 */
package com.mivorio.dev15409.app62527;

final class TrackInfoMetadataCallback implements MetadataListener
{
	final Audio11258 activity;
	final AudioItem item;
	
	TrackInfoMetadataCallback(Audio11258 act, AudioItem it)
	{
		activity = act;
		item = it;
	}
	
	@Override
	public final void onMetadata(TrackMetadata meta)
	{
		activity.removeDialog(Audio11258.DIALOG_GET_TRACK_INFO);
		Audio11258.clearTrackInfoTask(activity);
		activity.trackInfoTitle = item.getTitle();
		// When the metadata is null, artist, album and genre are set to empty strings, so values
		// from an earlier track are not shown.
		if(meta != null)
		{
			activity.trackInfoArtist = meta.getArtist();
			activity.trackInfoAlbum = meta.getAlbum();
			activity.trackInfoGenre = meta.getGenre();
		}
		else
		{
			activity.trackInfoArtist = activity.trackInfoAlbum = activity.trackInfoGenre = "";
		}
		activity.trackInfoStatus = "";
		activity.trackInfoLocation = item.getDescription();
		Audio11258.resetTrackInfoScrollY(activity);
		activity.trackInfoShown = true;
		Audio11258.clearPendingTrackItem(activity);
		activity.showDialog(Audio11258.DIALOG_TRACK_INFO);
		Analytics.trackEvent("Audio", "Show Track Info", "MediaMetadata");
	}
}
