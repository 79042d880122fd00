/*
 * Resets the player's hasTrackInfo flag on any button click. The which argument is ignored, so
 * every button has the same effect.
 */
package com.mivorio.dev15409.app62527;

import android.content.DialogInterface;

final class DialogClickListener
  implements DialogInterface.OnClickListener
{
  final Audio11256 player;

  DialogClickListener(Audio11256 player)
  {
    this.player = player;
  }

  @Override
  public final void onClick(DialogInterface dialog, int which)
  {
    this.player.hasTrackInfo = false;
  }
}
