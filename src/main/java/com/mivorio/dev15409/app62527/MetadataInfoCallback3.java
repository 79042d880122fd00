/*
 * Receives media metadata for one item and shows the track info dialog. The title and description
 * come from the item. Artist, album and genre come from the metadata, and stats stay blank. The
 * loading dialog, task and pending item are cleared, the scroll offset is reset, and an analytics
 * event is logged.
 */
package com.mivorio.dev15409.app62527;

final class MetadataInfoCallback3 implements MetadataListener {
    final Audio7748 activity;
    final AudioItem item;

    MetadataInfoCallback3(Audio7748 audio, AudioItem audioItem) {
        this.activity = audio;
        this.item = audioItem;
    }

    @Override
    public final void onMetadata(TrackMetadata info) {
        this.activity.removeDialog(Audio7748.DIALOG_GET_TRACK_INFO);
        Audio7748.clearTrackInfoTask(this.activity);
        this.activity.infoTitle = this.item.getTitle();
        // Null metadata still opens the dialog, with artist, album and genre left as empty
        // strings.
        if (info != null) {
            this.activity.infoArtist = info.getArtist();
            this.activity.infoAlbum = info.getAlbum();
            this.activity.infoGenre = info.getGenre();
        } else {
            this.activity.infoArtist = "";
            this.activity.infoAlbum = "";
            this.activity.infoGenre = "";
        }
        this.activity.infoStats = "";
        this.activity.infoDescription = this.item.getDescription();
        Audio7748.resetTrackInfoScrollY(this.activity);
        this.activity.trackInfoShown = true;
        Audio7748.clearPendingTrackItem(this.activity);
        this.activity.showDialog(Audio7748.DIALOG_TRACK_INFO);
        Analytics.trackEvent("Audio", "Show Track Info", "MediaMetadata");
    }
}
