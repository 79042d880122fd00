/*
 * Drives a blink effect: each run shows or hides the screen's blinking view according to the
 * shared blinkVisible flag, then flips the flag so the next run does the opposite.
 */
package com.mivorio.dev15409.app62527;

import android.view.View;

final class BlinkRunnable3
    implements Runnable
{

    BlinkRunnable3(Audio16931 audio16931)
    {
        audio = audio16931;
    }

    /**
     * Toggles the view between VISIBLE and INVISIBLE on each run.
     */
    @Override
    public final void run()
    {
        if(audio.blinkingView != null)
        {
            int visibility;
            if(audio.blinkVisible)
                visibility = View.VISIBLE;
            else
                visibility = View.INVISIBLE;
            audio.blinkingView.setVisibility(visibility);
            audio.blinkVisible = !audio.blinkVisible;
        }
    }

    final Audio16931 audio;
}
