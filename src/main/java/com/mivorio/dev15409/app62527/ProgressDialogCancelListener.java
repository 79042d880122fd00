/*
 * Resets the player's trackInfoShown flag when its dialog is cancelled. The callbacks that show
 * the track info dialog set that flag to true just before showDialog.
 */
package com.mivorio.dev15409.app62527;

import android.content.DialogInterface;

final class ProgressDialogCancelListener
  implements DialogInterface.OnCancelListener
{
  final Audio11257 player;

  ProgressDialogCancelListener(Audio11257 player)
  {
    this.player = player;
  }

  @Override
  public final void onCancel(DialogInterface dialog)
  {
    this.player.trackInfoShown = false;
  }
}
