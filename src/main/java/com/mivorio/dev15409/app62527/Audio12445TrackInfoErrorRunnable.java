/*
 * Builds the track info from the item alone on the path logged as an error: it removes
 * DIALOG_GET_TRACK_INFO, clears the task and pending item, sets trackName and trackDetail from the
 * item, leaves metadata and stream status blank, then shows DIALOG_TRACK_INFO.
 */
package com.mivorio.dev15409.app62527;

final class Audio12445TrackInfoErrorRunnable implements Runnable {
    final Audio12445 audio;
    final AudioItem item;

    Audio12445TrackInfoErrorRunnable(Audio12445 audio, AudioItem item) {
        this.audio = audio;
        this.item = item;
    }

    @Override
    public final void run() {
        audio.removeDialog(Audio12445.DIALOG_GET_TRACK_INFO);

        Audio12445.clearTrackInfoTask(audio);
        Audio12445.clearPendingTrackItem(audio);

        audio.trackName = item.getTitle();
        audio.metadataArtist = "";
        audio.metadataAlbum = "";
        audio.metadataTitle = "";

        audio.streamStatus = "";

        audio.trackDetail = item.getDescription();

        Audio12445.resetTrackInfoScrollY(audio);

        audio.trackInfoShown = true;

        audio.showDialog(Audio12445.DIALOG_TRACK_INFO);
        Analytics.trackEvent("Audio", "Show Track Info", "Error (AssetFileDescriptor)");
    }
}
