/*
 * Fills the track-info fields from a media metadata lookup and shows the track-info dialog in
 * place of the loading one. A null result still opens the dialog, with artist, album and year left
 * blank.
 */
package com.mivorio.dev15409.app62527;

final class TrackMetadataCallback implements MetadataListener {
    final Audio16929 activity;
    final AudioItem item;

    TrackMetadataCallback(Audio16929 audio, AudioItem audioItem) {
        activity = audio;
        item = audioItem;
    }

    @Override
    public final void onMetadata(TrackMetadata metadata) {
        // The loading dialog is closed and the task is cleared first, so the finished lookup is no
        // longer held as the running one.
        activity.removeDialog(Audio16929.DIALOG_GET_TRACK_INFO);
        Audio16929.clearTrackInfoTask(activity);
        activity.trackInfoTitle = item.getTitle();
        if (metadata != null) {
            activity.trackInfoArtist = metadata.getArtist();
            activity.trackInfoAlbum = metadata.getAlbum();
            activity.trackInfoYear = metadata.getYear();
        } else {
            activity.trackInfoArtist = "";
            activity.trackInfoAlbum = "";
            activity.trackInfoYear = "";
        }
        // Stream details do not apply to metadata results and are always blank here.
        activity.trackInfoShoutcast = "";
        activity.trackInfoDescription = item.getDescription();
        Audio16929.resetTrackInfoScrollY(activity);
        activity.showingTrackInfo = true;
        // Here resetInfoState runs after the fields are set, just before the dialog is shown.
        activity.resetInfoState();
        activity.showDialog(Audio16929.DIALOG_TRACK_INFO);
        // The third label marks this as the metadata path.
        Analytics.trackEvent("Audio", "Show Track Info", "MediaMetadata");
    }
}
