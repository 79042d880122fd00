/*
 * Fills the activity's track-info fields from file metadata and opens the track info dialog. It
 * first removes the loading dialog and clears the pending task and item, then logs an analytics
 * event.
 */
package com.mivorio.dev15409.app62527;

final class MetadataTrackListener implements MetadataListener {
	final Audio11256 activity;
	final AudioItem item;
	
	MetadataTrackListener(Audio11256 activity, AudioItem item) {
		super();
		this.activity = activity;
		this.item = item;
	}
	
	@Override
	public final void onMetadata(TrackMetadata metadata) {
		activity.removeDialog(Audio11256.DIALOG_GET_TRACK_INFO);
		Audio11256.clearTrackInfoTask(activity);
		activity.infoTitle = item.getTitle();
		// A null result still opens the dialog, with blank artist, album and year. Title and
		// description come from the item in both cases.
		if (metadata != null) {
			activity.infoArtist = metadata.getArtist();
			activity.infoAlbum = metadata.getAlbum();
			activity.infoYear = metadata.getYear();
		} else {
			activity.infoArtist = "";
			activity.infoAlbum = "";
			activity.infoYear = "";
		}
		activity.infoStreamStatus = "";
		activity.infoDescription = item.getDescription();
		Audio11256.resetTrackInfoScrollY(activity);
		activity.hasTrackInfo = true;
		Audio11256.clearPendingTrackItem(activity);
		activity.showDialog(Audio11256.DIALOG_TRACK_INFO);
		Analytics.trackEvent("Audio", "Show Track Info", "MediaMetadata");
	}
}
