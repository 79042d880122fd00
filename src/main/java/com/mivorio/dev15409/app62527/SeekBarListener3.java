/*
 * Seek bar listener that acts only on user drags while the audio service is bound. It seeks the
 * service when the screen allows seeking.
 */
package com.mivorio.dev15409.app62527;

import android.widget.SeekBar;

final class SeekBarListener3
    implements android.widget.SeekBar.OnSeekBarChangeListener
{

    SeekBarListener3(Audio16931 audio16931)
    {
        audio = audio16931;
    }

    @Override
    public final void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser)
    {
        if(fromUser && audio.audioService != null)
        {
            // When seeking is not allowed, the time text still follows the thumb even though
            // playback does not move.
            if(audio.canSeek())
                audio.audioService.seekTo(progress);
            Audio16931.setCurrentTimeTextFor(audio, Audio16931.formatTime(progress));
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

    final Audio16931 audio;
}
