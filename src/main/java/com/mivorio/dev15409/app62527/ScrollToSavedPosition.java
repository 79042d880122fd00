/*
 * Scrolls the given ScrollView to the player's trackInfoScrollY with no horizontal offset. It
 * reads the field when run, not when constructed, so it uses the value current at that time.
 */
package com.mivorio.dev15409.app62527;

import android.widget.ScrollView;

final class ScrollToSavedPosition
  implements Runnable
{
  final Audio11256 player;
  final ScrollView view;

  ScrollToSavedPosition(Audio11256 player, ScrollView view)
  {
    this.player = player;
    this.view = view;
  }

  @Override
  public final void run()
  {
    this.view.scrollTo(0, this.player.trackInfoScrollY);
  }
}
