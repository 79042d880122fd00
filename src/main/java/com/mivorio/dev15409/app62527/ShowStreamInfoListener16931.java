package com.mivorio.dev15409.app62527;

/**
 * Fills the track-info fields from a stream-info lookup for one item and then shows dialog 2.
 */
final class ShowStreamInfoListener16931
    implements StreamInfoListener
{

    ShowStreamInfoListener16931(Audio16931 audio16931, AudioItem audioitem)
    {
        audio = audio16931;
        item = audioitem;
    }

    @Override
    public final void onStreamInfo(StreamInfo streaminfo)
    {
        audio.removeDialog(Audio16931.DIALOG_GET_TRACK_INFO);
        Audio16931.clearTrackInfoTask(audio);
        // A null result and the shared empty instance are both treated as "no stream info", so
        // only the item title is shown.
        if(streaminfo == null || streaminfo == StreamInfo.empty())
        {
            audio.trackInfoTitle = item.getTitle();
            audio.trackInfoStreamStatus = "";
        } else
        {
            String s = System.getProperty("line.separator");
            // The song title is added below the item title after one blank line, for example
            // "Show" + sep + sep + "Song".
            if(streaminfo.getStreamTitle().length() > 0)
                audio.trackInfoTitle = (new StringBuilder()).append(item.getTitle()).append(s).append(s).append(streaminfo.getStreamTitle()).toString();
            else
                audio.trackInfoTitle = item.getTitle();
            // Any non-zero status counts as online and only zero counts as offline.
            String s1 = streaminfo.getStatus() != 0 ? "Status: online" : "Status: offline";
            audio.trackInfoStreamStatus = (new StringBuilder()).append(s1).append(s).append("Current Listeners: ").append(streaminfo.getCurrentListeners()).append(" (").append(streaminfo.getUniqueListeners()).append(" unique)").append(s).append("Peak Listeners: ").append(streaminfo.getPeakListeners()).append(s).append("Max Listeners: ").append(streaminfo.getMaxListeners()).append(s).append("Bitrate: ").append(streaminfo.getBitrate()).toString();
        }
        // Stream info has no artist, album or genre, so values left over from an earlier lookup
        // are cleared.
        audio.trackInfoArtist = "";
        audio.trackInfoAlbum = "";
        audio.trackInfoGenre = "";
        audio.trackInfoDescription = item.getDescription();
        Audio16931.resetTrackInfoScrollY(audio);
        audio.trackInfoVisible = true;
        Audio16931.clearPendingTrackItem(audio);
        audio.showDialog(Audio16931.DIALOG_TRACK_INFO);
        Analytics.trackEvent("Audio", "Show Track Info", "7.html");
    }

    final Audio16931 audio;
    final AudioItem item;
}
