/*
 * On the path logged as an error, builds the track info from the item alone: it drops
 * DIALOG_GET_TRACK_INFO, clears the task and pending item, fills trackName and trackDetail from
 * the item, empties the metadata and stream status fields and shows DIALOG_TRACK_INFO.
 */
package com.mivorio.dev15409.app62527;

final class Audio16925TrackInfoErrorRunnable implements Runnable {
    final Audio16925 audio;
    final AudioItem item;

    Audio16925TrackInfoErrorRunnable(Audio16925 audio, AudioItem item) {
        this.audio = audio;
        this.item = item;
    }

    @Override
    public final void run() {
        audio.removeDialog(Audio16925.DIALOG_GET_TRACK_INFO);

        Audio16925.clearTrackInfoTask(audio);
        Audio16925.clearPendingTrackItem(audio);

        audio.trackName = item.getTitle();
        audio.metadataArtist = "";
        audio.metadataAlbum = "";
        audio.metadataTitle = "";

        audio.streamStatus = "";

        audio.trackDetail = item.getDescription();

        Audio16925.resetTrackInfoScrollY(audio);

        audio.trackInfoShown = true;

        audio.showDialog(Audio16925.DIALOG_TRACK_INFO);
        Analytics.trackEvent("Audio", "Show Track Info", "Error (AssetFileDescriptor)");
    }
}
