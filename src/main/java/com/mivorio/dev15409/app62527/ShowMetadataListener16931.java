/*
 * Receives metadata for a track and shows it in the Audio16931 screen's track info dialog, after
 * removing the loading dialog and clearing the task. The scroll offset is reset and an analytics
 * event is logged.
 */
package com.mivorio.dev15409.app62527;

final class ShowMetadataListener16931
    implements MetadataListener
{

    ShowMetadataListener16931(Audio16931 audio16931, AudioItem audioitem)
    {
        audio = audio16931;
        item = audioitem;
    }

    @Override
    public final void onMetadata(TrackMetadata metadata)
    {
        audio.removeDialog(Audio16931.DIALOG_GET_TRACK_INFO);
        Audio16931.clearTrackInfoTask(audio);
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
        Audio16931.resetTrackInfoScrollY(audio);
        audio.trackInfoVisible = true;
        Audio16931.clearPendingTrackItem(audio);
        audio.showDialog(Audio16931.DIALOG_TRACK_INFO);
        Analytics.trackEvent("Audio", "Show Track Info", "MediaMetadata");
    }

    final Audio16931 audio;
    final AudioItem item;
}
