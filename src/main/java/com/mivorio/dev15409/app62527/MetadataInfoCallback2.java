/*
 * Receives a track's metadata and shows it in the track-info dialog. It removes the loading dialog
 * and takes the title from the item. Title, artist and album come from the metadata, or are
 * blanked when none arrived. It clears stream status, resets the scroll position, marks the dialog
 * shown and records an analytics event.
 */
package com.mivorio.dev15409.app62527;

final class MetadataInfoCallback2 implements MetadataListener {
    final AudioItem item;
    final Audio6934 activity;

    MetadataInfoCallback2(Audio6934 playerActivity, AudioItem audioItem) {
        this.activity = playerActivity;
        this.item = audioItem;
    }

    @Override
	public final void onMetadata(TrackMetadata metadata) {
        this.activity.removeDialog(Audio6934.DIALOG_GET_TRACK_INFO);
        this.activity.clearInfoLoading();
        this.activity.trackName = this.item.getTitle();
        // A null result still opens the dialog, using blank metadata fields.
        if (metadata != null) {
            this.activity.metadataTitle = metadata.getTitle();
            this.activity.metadataArtist = metadata.getArtist();
            this.activity.metadataAlbum = metadata.getAlbum();
        } else {
            this.activity.metadataTitle = "";
            this.activity.metadataArtist = "";
            this.activity.metadataAlbum = "";
        }
        // Stream status only applies to stream info, so it is cleared to hide values left over
        // from an earlier item.
        this.activity.streamStatus = "";
        this.activity.trackDetail = this.item.getDescription();
        Audio6934.resetTrackInfoScrollY(this.activity);
        this.activity.infoDialogShown = true;
        this.activity.resetInfoDialog();
        this.activity.showDialog(Audio6934.DIALOG_TRACK_INFO);
        Analytics.trackEvent("Audio", "Show Track Info", "MediaMetadata");
    }
}
