/*
 * Turns stream info for an item into the track info dialog: after removing DIALOG_GET_TRACK_INFO
 * and clearing the task, it builds trackName and a multi-line streamStatus from the info, or falls
 * back to the item title and an empty status; metadata fields are blanked either way.
 */
package com.mivorio.dev15409.app62527;

final class Audio12445TrackInfoStreamListener implements StreamInfoListener {
    final Audio12445 audio;
    final AudioItem item;

    Audio12445TrackInfoStreamListener(Audio12445 audio, AudioItem item) {
        this.audio = audio;
        this.item = item;
    }

    @Override
    public final void onStreamInfo(StreamInfo streamInfo) {
        audio.removeDialog(Audio12445.DIALOG_GET_TRACK_INFO);

        Audio12445.clearTrackInfoTask(audio);

        // The != against StreamInfo.empty() is an identity test, so only that instance or null
        // takes the fallback branch.
        if ((streamInfo != null) && (streamInfo != StreamInfo.empty())) {
            String lineSep = System.getProperty("line.separator");

            // A non-empty stream title goes under the item title after a blank line, e.g. "Jazz
            // FM", an empty line, then "Live Set".
            if (streamInfo.getStreamTitle().length() > 0) {
                audio.trackName = item.getTitle() + lineSep + lineSep + streamInfo.getStreamTitle();
            } else {
                audio.trackName = item.getTitle();
            }

            // Any non-zero status reads online; 12 current and 9 unique listeners give the line
            // "Current Listeners: 12 (9 unique)".
            audio.streamStatus = ((streamInfo.getStatus() != 0) ? "Status: online" : "Status: offline")
                                 + lineSep
                                 + "Current Listeners: " + streamInfo.getCurrentListeners() + " (" + streamInfo.getUniqueListeners() + " unique)"
                                 + lineSep
                                 + "Peak Listeners: " + streamInfo.getPeakListeners()
                                 + lineSep
                                 + "Max Listeners: " + streamInfo.getMaxListeners()
                                 + lineSep
                                 + "Bitrate: " + streamInfo.getBitrate();
        } else {
            audio.trackName = item.getTitle();
            audio.streamStatus = "";
        }

        audio.metadataArtist = "";
        audio.metadataAlbum = "";
        audio.metadataTitle = "";

        audio.trackDetail = item.getDescription();

        Audio12445.resetTrackInfoScrollY(audio);
        audio.trackInfoShown = true;

        Audio12445.clearPendingTrackItem(audio);
        audio.showDialog(Audio12445.DIALOG_TRACK_INFO);
        Analytics.trackEvent("Audio", "Show Track Info", "7.html");
    }
}
