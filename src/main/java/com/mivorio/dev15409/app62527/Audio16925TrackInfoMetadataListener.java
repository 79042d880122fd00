/*
 * Fills the track info dialog from metadata read for an item: it removes DIALOG_GET_TRACK_INFO,
 * clears the task, takes trackName and trackDetail from the item and artist, album and title from
 * the metadata, empties streamStatus, clears the pending item, then shows DIALOG_TRACK_INFO.
 */
package com.mivorio.dev15409.app62527;

final class Audio16925TrackInfoMetadataListener implements MetadataListener {
    final Audio16925 audio;
    final AudioItem item;

    Audio16925TrackInfoMetadataListener(Audio16925 audio, AudioItem item) {
        this.audio = audio;
        this.item = item;
    }

    @Override
    public final void onMetadata(TrackMetadata trackMetadata) {
        audio.removeDialog(Audio16925.DIALOG_GET_TRACK_INFO);

        Audio16925.clearTrackInfoTask(audio);

        audio.trackName = item.getTitle();

        // With null metadata the dialog still opens, and its three metadata fields become empty
        // strings.
        if (trackMetadata != null) {
            audio.metadataArtist = trackMetadata.getArtist();
            audio.metadataAlbum = trackMetadata.getAlbum();
            audio.metadataTitle = trackMetadata.getTitle();
        } else {
            audio.metadataArtist = "";
            audio.metadataAlbum = "";
            audio.metadataTitle = "";
        }

        audio.streamStatus = "";

        audio.trackDetail = item.getDescription();

        Audio16925.resetTrackInfoScrollY(audio);
        audio.trackInfoShown = true;

        Audio16925.clearPendingTrackItem(audio);
        audio.showDialog(Audio16925.DIALOG_TRACK_INFO);
        Analytics.trackEvent("Audio", "Show Track Info", "MediaMetadata");
    }
}
