/*
 * Turns user drags on the seek bar into player seeks and keeps the time label in step with the
 * thumb. Changes made in code, such as progress updates, are ignored because fromUser is false.
 */
package com.mivorio.dev15409.app62527;

import android.widget.SeekBar;

final class PlayerSeekListener2 implements SeekBar.OnSeekBarChangeListener {
    final Audio16930 activity;

    PlayerSeekListener2(Audio16930 audio) {
        activity = audio;
    }

    @Override
    public final void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        if (fromUser && activity.audioService != null) {
            // The label follows the drag even when the player holds another playlist, but a seek
            // is sent only when it plays this activity's playlist.
            if (activity.isPlayingPlaylist()) {
                activity.audioService.seekTo(progress);
            }
            activity.setCurrentTimeText(Audio16930.formatTime(progress));
        }
    }

    @Override
    public final void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public final void onStopTrackingTouch(SeekBar seekBar) {
    }
}
