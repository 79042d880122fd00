package com.mivorio.dev15409.app62527;

final class BlinkRunnable3
    implements Runnable
{

    BlinkRunnable3(Audio16931 audio16931)
    {
        audio = audio16931;
    }

    /**
     * Toggles the view between VISIBLE (0) and INVISIBLE (4) on each run.
     */
    @Override
    public final void run()
    {
        // A null view means there is nothing to blink, and the flag is left unchanged.
        if(audio.blinkingView != null)
        {
            int i;
            if(audio.blinkVisible)
                i = 0;
            else
                i = 4;
            audio.blinkingView.setVisibility(i);
            audio.blinkVisible = !audio.blinkVisible;
        }
    }

    final Audio16931 audio;
}
