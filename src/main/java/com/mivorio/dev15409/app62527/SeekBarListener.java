/*
 * Turns user drags on the player's seek bar into seeks on the audio service and updates the
 * elapsed-time label.
 */
package com.mivorio.dev15409.app62527;

import android.widget.SeekBar;

final class SeekBarListener
  implements SeekBar.OnSeekBarChangeListener
{
  final Audio11257 player;

  SeekBarListener(Audio11257 player)
  {
    this.player = player;
  }

  @Override
  public final void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser)
  {
    // Changes made by code, such as the periodic progress update, arrive with fromUser false and
    // are skipped, so they cause no seek.
    if ((fromUser) && (this.player.audioService != null))
    {
      // If canSeek is false only the label moves; the playback position stays where it was.
      if (this.player.canSeek())
        this.player.audioService.seekTo(progress);
      Audio11257.setCurrentTimeTextFor(this.player, Audio11257.formatTime(progress));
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
