/*
 * Turns user drags on the player's seek bar into seeks on the audio service and moves the
 * elapsed-time label to match.
 */
package com.mivorio.dev15409.app62527;

import android.widget.SeekBar;

final class SeekBarChangeListener
  implements SeekBar.OnSeekBarChangeListener
{
  final Audio11258 player;

  SeekBarChangeListener(Audio11258 player)
  {
    this.player = player;
  }

  @Override
  public final void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser)
  {
    // Progress set from code has fromUser false and is ignored, so programmatic updates never
    // trigger a seek.
    if ((fromUser) && (this.player.audioService != null))
    {
      // When canSeek is false the label still shows the dragged time, but the service is not told
      // to seek.
      if (this.player.canSeek())
        this.player.audioService.seekTo(progress);
      Audio11258.setCurrentTimeTextFor(this.player, Audio11258.formatTime(progress));
    }
  }

  @Override
  public final void onStartTrackingTouch(SeekBar seekBar)
  {
  }

  @Override
  public final void onStopTrackingTouch(SeekBar seekBar)
  {
  }
}
