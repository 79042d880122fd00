/*
 * Turns metadata read for an item into the track info dialog: after removing DIALOG_GET_TRACK_INFO
 * and clearing the task, it takes trackName and trackDetail from the item and artist, album and
 * title from the metadata, blanks streamStatus, clears the pending item and shows
 * DIALOG_TRACK_INFO.
 */
package com.mivorio.dev15409.app62527;

final class Audio12445TrackInfoMetadataListener implements MetadataListener {
    final Audio12445 audio;
    final AudioItem item;

    Audio12445TrackInfoMetadataListener(Audio12445 audio, AudioItem item) {
        this.audio = audio;
        this.item = item;
    }

    @Override
    public final void onMetadata(TrackMetadata trackMetadata) {
        audio.removeDialog(Audio12445.DIALOG_GET_TRACK_INFO);

        Audio12445.clearTrackInfoTask(audio);

        audio.trackName = item.getTitle();

        // A null result still opens the dialog, with all three metadata fields set to empty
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

        Audio12445.resetTrackInfoScrollY(audio);
        audio.trackInfoShown = true;

        Audio12445.clearPendingTrackItem(audio);
        audio.showDialog(Audio12445.DIALOG_TRACK_INFO);
        Analytics.trackEvent("Audio", "Show Track Info", "MediaMetadata");
    }
}
