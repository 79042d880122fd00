/*
 * Seeks playback when the user drags the seek bar: the service seeks only if canSeek allows it,
 * but the time label follows the drag either way; touch start and touch stop do nothing.
 */
package com.mivorio.dev15409.app62527;

import android.widget.SeekBar;

final class Audio16925SeekBarListener implements SeekBar.OnSeekBarChangeListener {
    final Audio16925 audio;

    Audio16925SeekBarListener(Audio16925 audio) {
        this.audio = audio;
    }

    @Override
    public final void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Changes not made by the user, such as setProgress calls, are ignored.
        if (fromUser && (audio.playbackService != null)) {
            if (audio.canSeek()) {
                audio.playbackService.seekTo(progress);
            }

            Audio16925.setTimeLabel(audio, Audio16925.formatTime(progress));
        }
    }

    @Override
    public final void onStartTrackingTouch(SeekBar seekBar) {
        ;
    }

    @Override
    public final void onStopTrackingTouch(SeekBar seekBar) {
        ;
    }
}
