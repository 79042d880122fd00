/*
 * Resets the player's trackInfoShown flag on any button click. The which value is ignored, so
 * every button behaves the same.
 */
package com.mivorio.dev15409.app62527;

import android.content.DialogInterface;

final class ProgressDialogClickListener
  implements DialogInterface.OnClickListener
{
  final Audio11257 player;

  ProgressDialogClickListener(Audio11257 player)
  {
    this.player = player;
  }

  @Override
  public final void onClick(DialogInterface dialog, int which)
  {
    this.player.trackInfoShown = false;
  }
}
