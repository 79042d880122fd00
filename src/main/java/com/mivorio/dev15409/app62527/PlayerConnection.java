/*
 * On connecting to the audio service, this stores and flags the service, refreshes the controls
 * and the paused state, then brings the playlists in line. If the service already holds a
 * non-empty playlist that matches the activity's, the activity adopts the service's instance and
 * the adapter is pointed at it. If the service holds none or an empty one, it is given the
 * activity's playlist. Both of these paths reload the service and apply the activity's play mode.
 * A non-empty service playlist that does not match is left as it is.
 */
package com.mivorio.dev15409.app62527;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

final class PlayerConnection implements ServiceConnection
{ 
	final Audio11258 activity;
	
	PlayerConnection(Audio11258 act)
	{
		activity = act;
	}
	
	@Override
	public final void onServiceConnected(ComponentName name,
			IBinder service)
	{
		activity.audioService = (AudioService)((ServiceBinder)service).getService();
		activity.audioServiceBound = true;
		activity.updateControls();
		Audio11258.isSeekBarUpdateEnabled();
		if(activity.audioService.getState() == PlaybackState.Paused) Audio11258.handlePaused(activity);
		if(activity.playlist != null && activity.audioService != null)
		{
			Playlist p = activity.audioService.getPlaylist();
			if(p != null && p.getCount() != 0)
			{
				if(activity.playlist.matches(p))
				{
					activity.playlist = p;
					activity.audioService.reload();
					activity.audioService.setPlaylistOptions(Audio11258.getPlayMode());
					Audio11258.getPlayMode();
					PlaylistAdapter adapter = (PlaylistAdapter)activity.getListAdapter();
					if(adapter != null) adapter.setPlaylist(p);
				}
			}
			else
			{
				activity.audioService.setPlaylist(activity.playlist);
				activity.audioService.reload();
				activity.audioService.setPlaylistOptions(Audio11258.getPlayMode());
			}
			Audio11258.getPlayMode();
		}
		Audio11258.updateConnectionState(activity);
	}

	@Override
	public final void onServiceDisconnected(ComponentName name)
	{
		// Only the bound flag is cleared; the audioService reference stays set.
		activity.audioServiceBound = false;
	}
}
