/*
 * Clears the player's showingTrackInfo flag when its dialog is cancelled.
 */
package com.mivorio.dev15409.app62527;

import android.content.DialogInterface;

final class PlayingCancelListener implements DialogInterface.OnCancelListener
{
	final Audio16927 player;
	
	PlayingCancelListener( Audio16927 pPlayer )
	{
		player = pPlayer;
	}
	
	@Override
	public void onCancel( DialogInterface dialogInterface )
	{
		player.showingTrackInfo = false;
	}
}
