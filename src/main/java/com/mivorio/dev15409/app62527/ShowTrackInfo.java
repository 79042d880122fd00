/*
 * Shows the track info dialog using only the item's title and description. It removes
 * DIALOG_GET_TRACK_INFO, clears the task and pending item, empties the other info fields and
 * resets the scroll. It then sets hasTrackInfo before calling showDialog and logs an
 * error-labelled analytics event.
 */
package com.mivorio.dev15409.app62527;

final class ShowTrackInfo
  implements Runnable
{
  final Audio11256 player;
  final AudioItem item;

  ShowTrackInfo(Audio11256 player, AudioItem item)
  {
    this.player = player;
    this.item = item;
  }

  @Override
  public final void run()
  {
    this.player.removeDialog(Audio11256.DIALOG_GET_TRACK_INFO);
    Audio11256.clearTrackInfoTask(this.player);
    Audio11256.clearPendingTrackItem(this.player);
    this.player.infoTitle = this.item.getTitle();
    // These fields are emptied so values from an earlier item do not show up here.
    this.player.infoArtist = "";
    this.player.infoAlbum = "";
    this.player.infoYear = "";
    this.player.infoStreamStatus = "";
    this.player.infoDescription = this.item.getDescription();
    Audio11256.resetTrackInfoScrollY(this.player);
    this.player.hasTrackInfo = true;
    this.player.showDialog(Audio11256.DIALOG_TRACK_INFO);
    Analytics.trackEvent("Audio", "Show Track Info", "Error (AssetFileDescriptor)");
  }
}
