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
    public final void onProgressChanged(SeekBar seekbar, int i, boolean flag)
    {
        // Only user drags act here. Progress set by code is ignored, so the updater never triggers
        // a seek.
        if(flag && audio.audioService != null)
        {
            // The time label still follows the drag even when seeking is not allowed.
            if(audio.canSeek())
                audio.audioService.seekTo(i);
            Audio16931.setCurrentTimeTextFor(audio, Audio16931.formatTime(i));
        }
    }

    @Override
    public final void onStartTrackingTouch(SeekBar seekbar)
    {
    }

    @Override
    public final void onStopTrackingTouch(SeekBar seekbar)
    {
    }

    final Audio16931 audio;
}
