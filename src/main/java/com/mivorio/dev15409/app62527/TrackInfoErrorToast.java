/*
 * Removes the DIALOG_GET_TRACK_INFO dialog and shows a long toast saying track info could not be
 * fetched. Unlike the success paths, it leaves the task and pending item on the player untouched.
 */
package com.mivorio.dev15409.app62527;

import android.widget.Toast;

final class TrackInfoErrorToast
  implements Runnable
{
  final Audio11256 player;

  TrackInfoErrorToast(Audio11256 player)
  {
    this.player = player;
  }

  @Override
  public final void run()
  {
    this.player.removeDialog(Audio11256.DIALOG_GET_TRACK_INFO);
    // A duration of 1 is Toast.LENGTH_LONG.
    Toast.makeText(this.player, "Unable to get track info for that item.", 1).show();
  }
}
