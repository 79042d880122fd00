/*
 * Fallback that opens the track info dialog with only the item's title and description. It removes
 * the loading dialog, clears the task and pending item, and blanks artist, album, genre and stream
 * status. It then resets the saved scroll offset and logs an analytics event.
 */
package com.mivorio.dev15409.app62527;

final class ShowErrorInfoRunnable
    implements Runnable
{

    ShowErrorInfoRunnable(Audio16930 audio16930, AudioItem audioitem)
    {
        audio = audio16930;
        item = audioitem;
    }

    @Override
    public final void run()
    {
        audio.removeDialog(Audio16930.DIALOG_GET_TRACK_INFO);
        Audio16930.clearTrackInfoTask(audio);
        Audio16930.clearPendingTrackItem(audio);
        audio.trackInfoTitle = item.getTitle();
        audio.trackInfoArtist = "";
        audio.trackInfoAlbum = "";
        audio.trackInfoGenre = "";
        audio.trackInfoStreamStatus = "";
        audio.trackInfoDescription = item.getDescription();
        Audio16930.resetTrackInfoScrollY(audio);
        audio.trackInfoVisible = true;
        audio.showDialog(Audio16930.DIALOG_TRACK_INFO);
        Analytics.trackEvent("Audio", "Show Track Info", "Error (AssetFileDescriptor)");
    }

    final Audio16930 audio;
    final AudioItem item;
}
