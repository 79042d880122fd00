/*
 * Clears the player's showingTrackInfo flag when any button of its dialog is clicked.
 */
package com.mivorio.dev15409.app62527;

import android.content.DialogInterface;

final class DialogClickListener2 implements DialogInterface.OnClickListener
{
	final Audio16927 player;
	
	DialogClickListener2( Audio16927 pPlayer )
	{
		player = pPlayer;
	}
	
	@Override
	public final void onClick( DialogInterface dialogInterface, int which )
	{
		player.showingTrackInfo = false;
	}
}
