/*
 * Toggles the player's current-time view between visible and invisible on each run. The player's
 * shared blinkVisible flag decides which state the next run applies.
 */
package com.mivorio.dev15409.app62527;

import android.view.View;

final class BlinkRunnable2 implements Runnable
{
	final Audio16927 player;
	
	BlinkRunnable2( Audio16927 pPlayer )
	{
		player = pPlayer;
	}
	
	@Override
	public final void run()
	{
		if ( player.currentTimeView != null )
		{
			if ( player.blinkVisible )
			{
				player.currentTimeView.setVisibility( View.VISIBLE );
			}
			else
			{
				player.currentTimeView.setVisibility( View.INVISIBLE );
			}
			
			player.blinkVisible = !player.blinkVisible;
		}
	}
}
