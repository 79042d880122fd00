/*
 * Turns metadata for one item into the track info dialog. It removes DIALOG_GET_TRACK_INFO, clears
 * the task, and fills the player's track info fields from the metadata, or with empty strings when
 * none arrived. It then resets the scroll position, sets trackInfoShown, clears the pending item,
 * shows DIALOG_TRACK_INFO and logs an analytics event.
 */
package com.mivorio.dev15409.app62527;

final class MetadataInfoCallback
  implements MetadataListener
{
  final Audio11257 player;
  final AudioItem item;

  MetadataInfoCallback(Audio11257 player, AudioItem item)
  {
    this.player = player;
    this.item = item;
  }

  @Override
  public final void onMetadata(TrackMetadata metadata)
  {
    this.player.removeDialog(Audio11257.DIALOG_GET_TRACK_INFO);
    Audio11257.clearTrackInfoTask(this.player);
    this.player.trackInfoTitle = this.item.getTitle();
    // A null result still shows the dialog, with title and description from the item and empty
    // artist, album and year.
    if (metadata != null)
    {
      this.player.trackInfoArtist = metadata.getArtist();
      this.player.trackInfoAlbum = metadata.getAlbum();
      this.player.trackInfoYear = metadata.getYear();
    }
    else
    {
      this.player.trackInfoArtist = "";
      this.player.trackInfoAlbum = "";
      this.player.trackInfoYear = "";
    }
    // Metadata carries no stream status, so any text StreamInfoCallback left for an earlier item
    // is cleared.
    this.player.trackInfoStream = "";
    this.player.trackInfoDescription = this.item.getDescription();
    Audio11257.resetTrackInfoScrollY(this.player);
    this.player.trackInfoShown = true;
    Audio11257.clearPendingTrackItem(this.player);
    this.player.showDialog(Audio11257.DIALOG_TRACK_INFO);
    Analytics.trackEvent("Audio", "Show Track Info", "MediaMetadata");
  }
}
