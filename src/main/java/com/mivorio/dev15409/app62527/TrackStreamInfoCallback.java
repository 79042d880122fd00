/*
 * Fills the track-info fields from a stream-info lookup and shows the track-info dialog. When a
 * real result arrives, the stream title is appended to the item title and a multi-line status
 * block is built. Artist, album and year are always blank on this path.
 */
package com.mivorio.dev15409.app62527;

final class TrackStreamInfoCallback implements StreamInfoListener {
    final AudioItem item;
    final Audio16929 activity;

    TrackStreamInfoCallback(Audio16929 audio, AudioItem audioItem) {
        activity = audio;
        item = audioItem;
    }

    @Override
    public final void onStreamInfo(StreamInfo info) {
        activity.removeDialog(Audio16929.DIALOG_GET_TRACK_INFO);
        Audio16929.clearTrackInfoTask(activity);
        // A null result or the shared empty instance counts as no data; the check uses identity,
        // so a separate empty object would take the other branch.
        if (info == null || info == StreamInfo.empty()) {
            activity.trackInfoTitle = item.getTitle();
            activity.trackInfoShoutcast = "";
        } else {
            // The platform line separator is used so that the dialog text breaks into lines.
            String lf = System.getProperty("line.separator");
            if (info.getStreamTitle().length() > 0) {
                // Two separators leave a blank line between the item title and the stream's
                // current title.
                activity.trackInfoTitle = item.getTitle() + lf + lf + info.getStreamTitle();
            } else {
                activity.trackInfoTitle = item.getTitle();
            }
            // Any non-zero status reads as online. Example: status 1, listeners 12 (10 unique),
            // peak 30, max 100, bitrate 128 gives five lines: Status: online, Current Listeners:
            // 12 (10 unique), Peak Listeners: 30, Max Listeners: 100, Bitrate: 128.
            activity.trackInfoShoutcast = ((info.getStatus() != 0 ? "Status: online" : "Status: offline") + lf + "Current Listeners: " + info.getCurrentListeners()
                    + " (" + info.getUniqueListeners() + " unique)") + lf + "Peak Listeners: " + info.getPeakListeners()
                    + lf + "Max Listeners: " + info.getMaxListeners() + lf + "Bitrate: " + info.getBitrate();
        }
        activity.trackInfoArtist = "";
        activity.trackInfoAlbum = "";
        activity.trackInfoYear = "";
        activity.trackInfoDescription = item.getDescription();
        // The scroll offset is reset so that the new dialog opens at the top.
        Audio16929.resetTrackInfoScrollY(activity);
        activity.showingTrackInfo = true;
        activity.resetInfoState();
        activity.showDialog(Audio16929.DIALOG_TRACK_INFO);
        Analytics.trackEvent("Audio", "Show Track Info", "7.html");
    }
}
