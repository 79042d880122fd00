/*
 * Removes the DIALOG_GET_TRACK_INFO dialog and shows a long toast reporting that track info could
 * not be fetched. The task and pending item fields are not cleared here.
 */
package com.mivorio.dev15409.app62527;

import android.widget.Toast;

final class TrackInfoUnavailableToast
  implements Runnable
{
  final Audio11257 player;

  TrackInfoUnavailableToast(Audio11257 player)
  {
    this.player = player;
  }

  @Override
  public final void run()
  {
    this.player.removeDialog(Audio11257.DIALOG_GET_TRACK_INFO);
    // Duration 1 is Toast.LENGTH_LONG.
    Toast.makeText(this.player, "Unable to get track info for that item.", 1).show();
  }
}
