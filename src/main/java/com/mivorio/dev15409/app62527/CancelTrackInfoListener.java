/*
 * When its dialog is cancelled, stops any running track info task and clears the task and pending
 * item on the player. It then removes the DIALOG_GET_TRACK_INFO dialog.
 */
package com.mivorio.dev15409.app62527;

import android.content.DialogInterface;

final class CancelTrackInfoListener
  implements DialogInterface.OnCancelListener
{
  final Audio11256 player;

  CancelTrackInfoListener(Audio11256 player)
  {
    this.player = player;
  }

  @Override
  public final void onCancel(DialogInterface dialog)
  {
    if (this.player.trackInfoTask != null)
    {
      // cancel(true) allows the running task to be interrupted. Clearing the reference right after
      // means later null checks find no task.
      this.player.trackInfoTask.cancel(true);
      Audio11256.clearPendingTrackItem(this.player);
      Audio11256.clearTrackInfoTask(this.player);
      this.player.removeDialog(Audio11256.DIALOG_GET_TRACK_INFO);
    }
  }
}
