/*
 * Removes dialog 3 and shows a toast saying track info could not be read; the 1 is
 * Toast.LENGTH_LONG.
 */
package com.mivorio.dev15409.app62527;

import android.widget.Toast;

final class TrackInfoFailureRunnable implements Runnable
{
	final Audio16927 player;
	
	TrackInfoFailureRunnable( Audio16927 pPlayer )
	{
		player = pPlayer;
	}
	
	@Override
	public final void run()
	{
		player.removeDialog( 3 );
		Toast.makeText( player, "Unable to get track info for that item.", 1 ).show();
	}
}
