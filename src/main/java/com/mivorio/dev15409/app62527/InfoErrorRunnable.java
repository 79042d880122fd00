/*
 * Shows the track-info dialog using only the item's title and description, for the case where
 * reading the file's metadata failed. It removes the loading dialog first, blanks the metadata and
 * stream fields so no values are left over from an earlier item, resets the scroll position, and
 * records an analytics event.
 */
package com.mivorio.dev15409.app62527;

final class InfoErrorRunnable implements Runnable {
    final AudioItem item;
    final Audio6934 activity;

    InfoErrorRunnable(Audio6934 playerActivity, AudioItem audioItem) {
        this.activity = playerActivity;
        this.item = audioItem;
    }

    @Override
	public final void run() {
        this.activity.removeDialog(Audio6934.DIALOG_GET_TRACK_INFO);
        this.activity.clearInfoLoading();
        this.activity.resetInfoDialog();
        this.activity.trackName = this.item.getTitle();
        this.activity.metadataTitle = "";
        this.activity.metadataArtist = "";
        this.activity.metadataAlbum = "";
        this.activity.streamStatus = "";
        this.activity.trackDetail = this.item.getDescription();
        Audio6934.resetTrackInfoScrollY(this.activity);
        this.activity.infoDialogShown = true;
        this.activity.showDialog(Audio6934.DIALOG_TRACK_INFO);
        Analytics.trackEvent("Audio", "Show Track Info", "Error (AssetFileDescriptor)");
    }
}
