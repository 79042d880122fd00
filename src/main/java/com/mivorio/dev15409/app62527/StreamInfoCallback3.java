/*
 * Receives stream server info for one item and shows the track info dialog. It dismisses the
 * loading dialog, clears the task, and builds the title and a statistics block from the info.
 * Artist, album and genre are blanked and the description comes from the item. It then marks the
 * info as shown, clears the pending item, opens the dialog and logs an analytics event.
 */
package com.mivorio.dev15409.app62527;

final class StreamInfoCallback3 implements StreamInfoListener {
    final Audio7748 activity;
    final AudioItem item;

    StreamInfoCallback3(Audio7748 audio, AudioItem audioItem) {
        this.activity = audio;
        this.item = audioItem;
    }

    @Override
    public final void onStreamInfo(StreamInfo info) {
        this.activity.removeDialog(Audio7748.DIALOG_GET_TRACK_INFO);
        Audio7748.clearTrackInfoTask(this.activity);
        // Null, or the StreamInfo.empty() instance compared by reference, means there is no stream
        // data, so only the item title is shown with empty stats.
        if (info == null || info == StreamInfo.empty()) {
            this.activity.infoTitle = this.item.getTitle();
            this.activity.infoStats = "";
        } else {
            String newLine = System.getProperty("line.separator");
            if (info.getStreamTitle().length() > 0) {
                // A non-empty stream title goes below the item title after two line separators,
                // leaving one blank line between, for example a station name, a blank line, then
                // the song title.
                this.activity.infoTitle = this.item.getTitle() + newLine + newLine + info.getStreamTitle();
            } else {
                this.activity.infoTitle = this.item.getTitle();
            }
            StringBuilder sb = new StringBuilder();
            // Any nonzero status counts as online. Example block, one entry per line: "Status:
            // online", "Current Listeners: 12 (9 unique)", "Peak Listeners: 30", "Max Listeners:
            // 100", "Bitrate: 128".
            String str = info.getStatus() != 0 ? "Status: online" : "Status: offline";
            this.activity.infoStats = sb.append(str).append(newLine).append("Current Listeners: ").append(info.getCurrentListeners()).append(" (").append(info.getUniqueListeners()).append(" unique)").append(newLine).append("Peak Listeners: ").append(info.getPeakListeners()).append(newLine).append("Max Listeners: ").append(info.getMaxListeners()).append(newLine).append("Bitrate: ").append(info.getBitrate()).toString();
        }
        this.activity.infoArtist = "";
        this.activity.infoAlbum = "";
        this.activity.infoGenre = "";
        this.activity.infoDescription = this.item.getDescription();
        Audio7748.resetTrackInfoScrollY(this.activity);
        this.activity.trackInfoShown = true;
        Audio7748.clearPendingTrackItem(this.activity);
        this.activity.showDialog(Audio7748.DIALOG_TRACK_INFO);
        Analytics.trackEvent("Audio", "Show Track Info", "7.html");
    }
}
