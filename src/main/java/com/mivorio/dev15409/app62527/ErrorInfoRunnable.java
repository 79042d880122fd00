/*
 * Shows the track info dialog from the item alone. It closes the loading dialog, clears the task
 * and pending item, sets only the title and description from the item, and blanks artist, album,
 * genre and stats. It then resets the scroll offset, marks the info as shown, opens the dialog and
 * logs an analytics event labelled as the error path.
 */
package com.mivorio.dev15409.app62527;

final class ErrorInfoRunnable implements Runnable {
    final Audio7748 activity;
    final AudioItem item;

    ErrorInfoRunnable(Audio7748 audio, AudioItem audioItem) {
        this.activity = audio;
        this.item = audioItem;
    }

    @Override
    public final void run() {
        this.activity.removeDialog(Audio7748.DIALOG_GET_TRACK_INFO);
        Audio7748.clearTrackInfoTask(this.activity);
        Audio7748.clearPendingTrackItem(this.activity);
        this.activity.infoTitle = this.item.getTitle();
        this.activity.infoArtist = "";
        this.activity.infoAlbum = "";
        this.activity.infoGenre = "";
        this.activity.infoStats = "";
        this.activity.infoDescription = this.item.getDescription();
        Audio7748.resetTrackInfoScrollY(this.activity);
        this.activity.trackInfoShown = true;
        this.activity.showDialog(Audio7748.DIALOG_TRACK_INFO);
        Analytics.trackEvent("Audio", "Show Track Info", "Error (AssetFileDescriptor)");
    }
}
