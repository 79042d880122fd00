/*
 * Moves the seek bar and current time text to the audio service's position, then reposts the
 * screen's progressUpdater after 1000 ms while the service is playing, so the loop ends once
 * playback stops.
 */
package com.mivorio.dev15409.app62527;

final class ProgressUpdateRunnable3
    implements Runnable
{

    ProgressUpdateRunnable3(Audio16931 audio16931)
    {
        audio = audio16931;
    }

    @Override
    public final void run()
    {
        if(audio.audioService != null)
            if(audio.seekBar != null)
            {
                int position = audio.audioService.getPosition();
                // A position of -1 shows 0:00 instead of a formatted time.
                if(position == -1)
                {
                    audio.seekBar.setProgress(position);
                    Audio16931.setCurrentTimeTextFor(audio, "0:00");
                } else
                {
                    audio.seekBar.setProgress(position);
                    Audio16931.setCurrentTimeTextFor(audio, Audio16931.formatTime(position));
                }
                if(audio.audioService.isPlaying())
                    audio.seekBar.postDelayed(audio.progressUpdater, 1000L);
            } else
            {
                Audio16931.isSeekBarUpdateEnabled();
            }
    }

    final Audio16931 audio;
}
