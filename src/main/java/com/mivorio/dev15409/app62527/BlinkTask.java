/*
 * Each run shows blinkView if the activity's blinkVisible flag is set and hides it if not, then
 * flips the flag so the next run does the opposite. Nothing happens while blinkView is null.
 */
package com.mivorio.dev15409.app62527;

import android.view.View;

final class BlinkTask implements Runnable
{
	final Audio11258 activity;
	
	BlinkTask(Audio11258 act)
	{
		activity = act;
	}
	
	@Override
	public final void run()
	{
		if(activity.blinkView != null)
		{
			if(activity.blinkVisible) activity.blinkView.setVisibility(View.VISIBLE);
			else activity.blinkView.setVisibility(View.INVISIBLE);
			activity.blinkVisible = !activity.blinkVisible;
		}
	}
}
