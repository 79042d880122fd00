package com.mivorio.dev15409.app62527;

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
    boolean show = false;
    if (this.player.blinkView != null)
    {
      if (this.player.blinkVisible)
        this.player.blinkView.setVisibility(0);
      else
        this.player.blinkView.setVisibility(4);
      if (!this.player.blinkVisible)
        show = true;
      this.player.blinkVisible = show;
    }
  }
}
