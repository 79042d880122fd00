/*
 * Fills the activity's track-info fields from stream server statistics and opens the track info
 * dialog. It first closes the loading dialog and clears the pending task and item. Artist, album
 * and year are always blank for streams.
 */
package com.mivorio.dev15409.app62527;

final class StreamInfoTrackListener implements StreamInfoListener {
	final Audio11256 activity;
	final AudioItem item;
	
	StreamInfoTrackListener(Audio11256 activity, AudioItem item) {
		super();
		this.activity = activity;
		this.item = item;
	}
	
	@Override
	public final void onStreamInfo(StreamInfo streamInfo) {
		activity.removeDialog(Audio11256.DIALOG_GET_TRACK_INFO);
		Audio11256.clearTrackInfoTask(activity);
		// Missing or empty info shows only the item title with no status block. Empty is detected
		// by identity with StreamInfo.empty().
		if (streamInfo == null || streamInfo == StreamInfo.empty()) {
			activity.infoTitle = item.getTitle();
			activity.infoStreamStatus = "";
		} else {
			final String newLine = System.getProperty("line.separator");
			
			// A non-empty stream title is appended after a blank line, below the item title.
			if (streamInfo.getStreamTitle().length() > 0)
				activity.infoTitle = item.getTitle() + newLine + newLine + streamInfo.getStreamTitle();
			else
				activity.infoTitle = item.getTitle();
			
			// Any nonzero status reads as online.
			activity.infoStreamStatus = (streamInfo.getStatus() != 0 ? "Status: online" : "Status: offline") + newLine + "Current Listeners: "
					+ streamInfo.getCurrentListeners() + " (" + streamInfo.getUniqueListeners()
					+ " unique)" + newLine + "Peak Listeners: "
					+ streamInfo.getPeakListeners() + newLine + "Max Listeners: "
					+ streamInfo.getMaxListeners() + newLine + "Bitrate: " + streamInfo.getBitrate();
		}
		activity.infoArtist = "";
		activity.infoAlbum = "";
		activity.infoYear = "";
		activity.infoDescription = item.getDescription();
		Audio11256.resetTrackInfoScrollY(activity);
		activity.hasTrackInfo = true;
		Audio11256.clearPendingTrackItem(activity);
		activity.showDialog(Audio11256.DIALOG_TRACK_INFO);
		Analytics.trackEvent("Audio", "Show Track Info", "7.html");
	}
}
