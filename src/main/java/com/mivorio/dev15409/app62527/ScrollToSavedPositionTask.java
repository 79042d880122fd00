/*
 * Scrolls the given ScrollView vertically to the player's trackInfoScrollY, keeping x at zero. The
 * value is read when run rather than at construction.
 */
package com.mivorio.dev15409.app62527;

import android.widget.ScrollView;

final class ScrollToSavedPositionTask
  implements Runnable
{
  final Audio11257 player;
  final ScrollView view;

  ScrollToSavedPositionTask(Audio11257 player, ScrollView view)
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
