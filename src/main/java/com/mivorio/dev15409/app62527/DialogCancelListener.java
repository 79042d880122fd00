/*
 * Resets the player's hasTrackInfo flag when its dialog is cancelled; ShowTrackInfo sets that flag
 * just before showing the track info dialog.
 */
package com.mivorio.dev15409.app62527;

import android.content.DialogInterface;

final class DialogCancelListener
  implements DialogInterface.OnCancelListener
{
  final Audio11256 player;

  DialogCancelListener(Audio11256 player)
  {
    this.player = player;
  }

  @Override
  public final void onCancel(DialogInterface dialog)
  {
    this.player.hasTrackInfo = false;
  }
}
