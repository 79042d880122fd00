/*
 * Copies the audio service's position into the player's seek bar and elapsed-time label. While
 * playback continues, it posts the player's progressUpdater again on the seek bar a second later.
 */
package com.mivorio.dev15409.app62527;

final class ProgressUpdater
  implements Runnable
{
  final Audio11257 player;

  ProgressUpdater(Audio11257 player)
  {
    this.player = player;
  }

  @Override
  public final void run()
  {
    if (this.player.audioService != null)
      if (this.player.seekBar != null)
      {
        int position = this.player.audioService.getPosition();
        // A position of -1 is not passed to formatTime; the label shows 0:00 instead.
        if (position != -1)
        {
          this.player.seekBar.setProgress(position);
          Audio11257.setCurrentTimeTextFor(this.player, Audio11257.formatTime(position));
        }
        else
        {
          this.player.seekBar.setProgress(position);
          Audio11257.setCurrentTimeTextFor(this.player, "0:00");
        }
        // The repost goes through player.progressUpdater, not this. Once isPlaying is false
        // nothing is posted, and updates stop until something posts it again.
        if (this.player.audioService.isPlaying())
          this.player.seekBar.postDelayed(this.player.progressUpdater, 1000L);
      }
      else
      {
        Audio11257.isSeekBarUpdateEnabled();
      }
  }
}
