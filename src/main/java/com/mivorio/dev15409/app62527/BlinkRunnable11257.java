package com.mivorio.dev15409.app62527;

import android.view.View;

final class BlinkRunnable11257
  implements Runnable
{
  final Audio11257 player;

  BlinkRunnable11257(Audio11257 player)
  {
    this.player = player;
  }

  // Shows or hides the view and flips the flag for the next call.
  @Override
  public final void run()
  {
    // While there is no view nothing happens, and the flag is left as it is.
    if (this.player.blinkView != null)
    {
      if (this.player.blinkVisible)
        this.player.blinkView.setVisibility(View.VISIBLE);
      else
        this.player.blinkView.setVisibility(View.INVISIBLE);
      this.player.blinkVisible = !this.player.blinkVisible;
    }
  }
}
