/*
 * When the dialog is cancelled while a track-info task exists, it cancels the task with
 * interruption, clears the pending item, releases the task and removes dialog 3. With no task,
 * nothing happens.
 */
package com.mivorio.dev15409.app62527;

import android.content.DialogInterface;

final class TrackInfoCancelListener implements DialogInterface.OnCancelListener
{
	final Audio16927 player;
	
	TrackInfoCancelListener( Audio16927 pPlayer )
	{
		player = pPlayer;
	}
	
	@Override
	public final void onCancel( DialogInterface dialogInterface )
	{
		if ( player.trackInfoTask != null )
		{
			player.trackInfoTask.cancel( true );
			Audio16927.clearPendingTrackItem(player);
			player.releaseTrackInfoTask();
			player.removeDialog( 3 );
		}
	}
}
