/*
 * Receives a stream's server info and shows it in the track-info dialog. It removes the loading
 * dialog and builds the track name and a multi-line status text from the info. It blanks the
 * metadata fields, resets the scroll position, marks the dialog shown, and records an analytics
 * event.
 */
package com.mivorio.dev15409.app62527;

final class StreamInfoCallback2 implements StreamInfoListener {
    final AudioItem item;
    final Audio6934 activity;

    StreamInfoCallback2(Audio6934 playerActivity, AudioItem audioItem) {
        this.activity = playerActivity;
        this.item = audioItem;
    }

    @Override
	public final void onStreamInfo(StreamInfo info) {
        this.activity.removeDialog(Audio6934.DIALOG_GET_TRACK_INFO);
        this.activity.clearInfoLoading();
        // A null result, or the StreamInfo.empty() instance compared by identity, shows the item
        // title alone and no status.
        if (info == null || info == StreamInfo.empty()) {
            this.activity.trackName = this.item.getTitle();
            this.activity.streamStatus = "";
        } else {
            String separator = System.getProperty("line.separator");
            // When the stream reports a title, it follows the item title after a blank line.
            if (info.getStreamTitle().length() > 0) {
                this.activity.trackName = this.item.getTitle() + separator + separator + info.getStreamTitle();
            } else {
                this.activity.trackName = this.item.getTitle();
            }
            // Any non-zero status reads as online. Example: 12 current and 9 unique listeners give
            // the line "Current Listeners: 12 (9 unique)".
            this.activity.streamStatus = (info.getStatus() != 0 ? "Status: online" : "Status: offline") + separator
                    + "Current Listeners: " + info.getCurrentListeners() + " (" + info.getUniqueListeners() + " unique)" + separator
                    + "Peak Listeners: " + info.getPeakListeners() + separator
                    + "Max Listeners: " + info.getMaxListeners() + separator
                    + "Bitrate: " + info.getBitrate();
        }
        // Metadata fields belong to the file-metadata path and are blanked here.
        this.activity.metadataTitle = "";
        this.activity.metadataArtist = "";
        this.activity.metadataAlbum = "";
        this.activity.trackDetail = this.item.getDescription();
        Audio6934.resetTrackInfoScrollY(this.activity);
        this.activity.infoDialogShown = true;
        this.activity.resetInfoDialog();
        this.activity.showDialog(Audio6934.DIALOG_TRACK_INFO);
        Analytics.trackEvent("Audio", "Show Track Info", "7.html");
    }
}
