/*
 * Receives metadata for a track and shows it in the Audio16930 screen's track info dialog, after
 * removing the loading dialog and clearing the task. The scroll offset is reset and an analytics
 * event is logged.
 */
package com.mivorio.dev15409.app62527;

final class ShowMetadataListener
    implements MetadataListener
{

    ShowMetadataListener(Audio16930 audio16930, AudioItem audioitem)
    {
        audio = audio16930;
        item = audioitem;
    }

    @Override
    public final void onMetadata(TrackMetadata metadata)
    {
        audio.removeDialog(Audio16930.DIALOG_GET_TRACK_INFO);
        Audio16930.clearTrackInfoTask(audio);
        audio.trackInfoTitle = item.getTitle();
        // A null result still opens the dialog, with artist, album and genre blanked; title and
        // description come from the item either way, never from the metadata.
        if(metadata != null)
        {
            audio.trackInfoArtist = metadata.getArtist();
            audio.trackInfoAlbum = metadata.getAlbum();
            audio.trackInfoGenre = metadata.getGenre();
        } else
        {
            audio.trackInfoArtist = "";
            audio.trackInfoAlbum = "";
            audio.trackInfoGenre = "";
        }
        audio.trackInfoStreamStatus = "";
        audio.trackInfoDescription = item.getDescription();
        Audio16930.resetTrackInfoScrollY(audio);
        audio.trackInfoVisible = true;
        Audio16930.clearPendingTrackItem(audio);
        audio.showDialog(Audio16930.DIALOG_TRACK_INFO);
        Analytics.trackEvent("Audio", "Show Track Info", "MediaMetadata");
    }

    final Audio16930 audio;
    final AudioItem item;
}
