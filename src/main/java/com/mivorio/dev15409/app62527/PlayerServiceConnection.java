/*
 * Links the player to the audio service. On connect it stores the service, marks it bound,
 * refreshes the seek bar and repeats the paused state if the service is paused. It then reconciles
 * playlists and finishes with updateConnectionState; disconnect only clears serviceBound.
 */
package com.mivorio.dev15409.app62527;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

final class PlayerServiceConnection implements ServiceConnection
{
	final Audio16927 player;
	
	PlayerServiceConnection( Audio16927 pPlayer )
	{
		player = pPlayer;
	}
	
	@Override
	public final void onServiceConnected( ComponentName componentName, IBinder serviceBinder )
	{
		// Expects a ServiceBinder wrapping an AudioService; any other binder throws
		// ClassCastException.
		player.audioService = (AudioService) ((ServiceBinder) serviceBinder).getService();
		player.serviceBound = true;
		player.updateSeekBar();
		Audio16927.isSeekBarUpdateEnabled();
		if ( player.audioService.getState() == PlaybackState.Paused )
		{
			player.handlePaused();
		}
		
		if ( player.playlist != null && player.audioService != null )
		{
			Playlist oldPlaylist = player.audioService.getPlaylist();
			// A service with no playlist, or an empty one, takes the player's playlist and reloads
			// it. If the service already holds a matching playlist, the player and its adapter
			// adopt the service's instance so both share one object. A different non-empty
			// playlist is left as it is.
			if ( oldPlaylist == null || oldPlaylist.getCount() == 0 )
			{
				player.audioService.setPlaylist( player.playlist );
				player.audioService.reload();
				player.audioService.setPlaylistOptions( Audio16927.getPlayMode() );
			}
			else if ( player.playlist.matches( oldPlaylist ) )
			{
				player.playlist = oldPlaylist;
				player.audioService.reload();
				player.audioService.setPlaylistOptions( Audio16927.getPlayMode() );
				Audio16927.getPlayMode();

				PlaylistAdapter adapter = (PlaylistAdapter)player.getListAdapter();
				if ( adapter != null )
				{
					adapter.setPlaylist( oldPlaylist );
				}
			}
			
			Audio16927.getPlayMode();
		}
		
		player.updateConnectionState();
	}

	@Override
	public final void onServiceDisconnected( ComponentName componentName )
	{
		player.serviceBound = false;
	}
}
