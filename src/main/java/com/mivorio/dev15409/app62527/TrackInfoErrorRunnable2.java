/*
 * When a lookup fails, this closes the loading dialog and shows the track-info dialog with only
 * the item's own title and description. The fetched fields are blanked so that values from an
 * earlier track do not show.
 */
package com.mivorio.dev15409.app62527;

final class TrackInfoErrorRunnable2 implements Runnable {
    final AudioItem item;
    final Audio16929 activity;

    TrackInfoErrorRunnable2(Audio16929 audio, AudioItem audioItem) {
        activity = audio;
        item = audioItem;
    }

    @Override
    public final void run() {
        // The loading dialog is closed and the task is forgotten before the info fields are
        // filled, so a new lookup can start cleanly.
        activity.removeDialog(Audio16929.DIALOG_GET_TRACK_INFO);
        Audio16929.clearTrackInfoTask(activity);
        activity.resetInfoState();
        activity.trackInfoTitle = item.getTitle();
        activity.trackInfoArtist = "";
        activity.trackInfoAlbum = "";
        activity.trackInfoYear = "";
        activity.trackInfoShoutcast = "";
        activity.trackInfoDescription = item.getDescription();
        // The scroll offset is reset so that the new dialog opens at the top.
        Audio16929.resetTrackInfoScrollY(activity);
        activity.showingTrackInfo = true;
        activity.showDialog(Audio16929.DIALOG_TRACK_INFO);
        // The third label marks this as the error path in the event log.
        Analytics.trackEvent("Audio", "Show Track Info", "Error (AssetFileDescriptor)");
    }
}
