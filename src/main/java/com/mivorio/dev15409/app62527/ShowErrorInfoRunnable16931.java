/*
 * Fallback that opens the track info dialog with only the item's title and description. It removes
 * the loading dialog, clears the task and pending item, and blanks artist, album, genre and stream
 * status. It then resets the saved scroll offset and logs an analytics event.
 */
package com.mivorio.dev15409.app62527;

final class ShowErrorInfoRunnable16931
    implements Runnable
{

    ShowErrorInfoRunnable16931(Audio16931 audio16931, AudioItem audioitem)
    {
        audio = audio16931;
        item = audioitem;
    }

    @Override
    public final void run()
    {
        audio.removeDialog(Audio16931.DIALOG_GET_TRACK_INFO);
        Audio16931.clearTrackInfoTask(audio);
        Audio16931.clearPendingTrackItem(audio);
        audio.trackInfoTitle = item.getTitle();
        audio.trackInfoArtist = "";
        audio.trackInfoAlbum = "";
        audio.trackInfoGenre = "";
        audio.trackInfoStreamStatus = "";
        audio.trackInfoDescription = item.getDescription();
        Audio16931.resetTrackInfoScrollY(audio);
        audio.trackInfoVisible = true;
        audio.showDialog(Audio16931.DIALOG_TRACK_INFO);
        Analytics.trackEvent("Audio", "Show Track Info", "Error (AssetFileDescriptor)");
    }

    final Audio16931 audio;
    final AudioItem item;
}
