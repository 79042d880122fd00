/*
 * Receives stream info for an item and fills the Audio16930 screen's track info dialog. It shows
 * the item title plus, when info is present, the stream title and a status block of listener
 * counts and bitrate. Artist, album and genre are always blanked, the scroll offset is reset, and
 * an analytics event is logged.
 */
package com.mivorio.dev15409.app62527;

final class ShowStreamInfoListener
    implements StreamInfoListener
{

    ShowStreamInfoListener(Audio16930 audio16930, AudioItem audioitem)
    {
        audio = audio16930;
        item = audioitem;
    }

    @Override
    public final void onStreamInfo(StreamInfo streamInfo)
    {
        audio.removeDialog(Audio16930.DIALOG_GET_TRACK_INFO);
        Audio16930.clearTrackInfoTask(audio);
        // Null and the shared empty instance, compared by identity, both count as no info, giving
        // just the item title and an empty status.
        if(streamInfo == null || streamInfo == StreamInfo.empty())
        {
            audio.trackInfoTitle = item.getTitle();
            audio.trackInfoStreamStatus = "";
        } else
        {
            String separator = System.getProperty("line.separator");
            // Example: item title "Radio" with stream title "Song" gives "Radio", two line
            // separators, then "Song"; an empty stream title leaves just "Radio".
            if(streamInfo.getStreamTitle().length() > 0)
                audio.trackInfoTitle = (new StringBuilder()).append(item.getTitle()).append(separator).append(separator).append(streamInfo.getStreamTitle()).toString();
            else
                audio.trackInfoTitle = item.getTitle();
            // Any non-zero status counts as online; each status line after it is joined with the
            // platform line separator.
            String status = streamInfo.getStatus() != 0 ? "Status: online" : "Status: offline";
            audio.trackInfoStreamStatus = (new StringBuilder()).append(status).append(separator).append("Current Listeners: ").append(streamInfo.getCurrentListeners()).append(" (").append(streamInfo.getUniqueListeners()).append(" unique)").append(separator).append("Peak Listeners: ").append(streamInfo.getPeakListeners()).append(separator).append("Max Listeners: ").append(streamInfo.getMaxListeners()).append(separator).append("Bitrate: ").append(streamInfo.getBitrate()).toString();
        }
        audio.trackInfoArtist = "";
        audio.trackInfoAlbum = "";
        audio.trackInfoGenre = "";
        audio.trackInfoDescription = item.getDescription();
        Audio16930.resetTrackInfoScrollY(audio);
        audio.trackInfoVisible = true;
        Audio16930.clearPendingTrackItem(audio);
        audio.showDialog(Audio16930.DIALOG_TRACK_INFO);
        Analytics.trackEvent("Audio", "Show Track Info", "7.html");
    }

    final Audio16930 audio;
    final AudioItem item;
}
