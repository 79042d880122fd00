/*
 * Turns stream information for one item into the track info dialog. After removing
 * DIALOG_GET_TRACK_INFO and clearing the task, it adds the stream title to the item title when one
 * exists. It also builds a multi-line status text from the listener counts and bitrate. With no
 * info, it uses the plain title and an empty status. Artist, album and year are emptied on every
 * path.
 */
package com.mivorio.dev15409.app62527;

final class StreamInfoCallback
  implements StreamInfoListener
{
  final Audio11257 player;
  final AudioItem item;

  StreamInfoCallback(Audio11257 player, AudioItem item)
  {
    this.player = player;
    this.item = item;
  }

  @Override
  public final void onStreamInfo(StreamInfo info)
  {
    this.player.removeDialog(Audio11257.DIALOG_GET_TRACK_INFO);
    Audio11257.clearTrackInfoTask(this.player);
    // Both null and the StreamInfo.empty() instance mean no info. The comparison is by reference,
    // so only that exact instance is excluded.
    if ((info != null) && (info != StreamInfo.empty()))
    {
      String separator = System.getProperty("line.separator");
      // Example: item title Radio with stream title Song becomes Radio, a blank line, then Song.
      if (info.getStreamTitle().length() > 0)
        this.player.trackInfoTitle = (this.item.getTitle() + separator + separator + info.getStreamTitle());
      else
        this.player.trackInfoTitle = this.item.getTitle();
      // Any non-zero status counts as online. Example text: Status: online, Current Listeners: 12
      // (9 unique), Peak Listeners: 30, Max Listeners: 100, Bitrate: 128, one per line.
      this.player.trackInfoStream = new StringBuilder().append(info.getStatus() != 0 ? "Status: online" : "Status: offline").append(separator)
          .append("Current Listeners: ").append(info.getCurrentListeners()).append(" (").append(info.getUniqueListeners()).append(" unique)")
          .append(separator).append("Peak Listeners: ").append(info.getPeakListeners()).append(separator)
          .append("Max Listeners: ").append(info.getMaxListeners()).append(separator).append("Bitrate: ").append(info.getBitrate())
          .toString();
    }
    else
    {
      this.player.trackInfoTitle = this.item.getTitle();
      this.player.trackInfoStream = "";
    }
    this.player.trackInfoArtist = "";
    this.player.trackInfoAlbum = "";
    this.player.trackInfoYear = "";
    this.player.trackInfoDescription = this.item.getDescription();
    Audio11257.resetTrackInfoScrollY(this.player);
    this.player.trackInfoShown = true;
    Audio11257.clearPendingTrackItem(this.player);
    this.player.showDialog(Audio11257.DIALOG_TRACK_INFO);
    Analytics.trackEvent("Audio", "Show Track Info", "7.html");
  }
}
