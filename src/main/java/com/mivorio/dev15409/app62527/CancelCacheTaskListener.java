/*
 * When its dialog is cancelled, stops any running track info task and clears the task and pending
 * item on the player. It then removes the DIALOG_GET_TRACK_INFO dialog.
 */
package com.mivorio.dev15409.app62527;

import android.content.DialogInterface;

final class CancelCacheTaskListener
  implements DialogInterface.OnCancelListener
{
  final Audio11257 player;

  CancelCacheTaskListener(Audio11257 player)
  {
    this.player = player;
  }

  @Override
  public final void onCancel(DialogInterface dialog)
  {
    if (this.player.trackInfoTask != null)
    {
      // cancel(true) allows the running task to be interrupted. The reference is cleared
      // afterwards, so later checks see no task.
      this.player.trackInfoTask.cancel(true);
      Audio11257.clearPendingTrackItem(this.player);
      Audio11257.clearTrackInfoTask(this.player);
      this.player.removeDialog(Audio11257.DIALOG_GET_TRACK_INFO);
    }
  }
}
