package com.mivorio.dev15409.app62527;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

/**
 * Stores the bound AudioService on the activity and syncs the playlists between them.
 */
final class AudioServiceConnection implements ServiceConnection {
	final Audio11256 activity;
	
	AudioServiceConnection(Audio11256 activity) {
		super();
		this.activity = activity;
	}
	
	@Override
	public final void onServiceConnected(ComponentName className, IBinder service) {
    	// This is called when the connection with the service has been
    	// established, giving us the service object we can use to
    	// interact with the service.  Because we have bound to a explicit
    	// service that we know is running in our own process, we can
    	// cast its IBinder to a concrete class and directly access it.
    	activity.audioService = (AudioService) ((ServiceBinder) service).getService();
    	
    	// The bound flag is set before onServiceBound so that code sees the connection as live.
    	activity.serviceBound = true;
    	activity.onServiceBound();
    	Audio11256.isSeekBarUpdateEnabled();
    	
    	if (activity.audioService.getState() == PlaybackState.Paused)
    		Audio11256.handlePaused(activity);
    	
	    // The service's playlist wins when both exist and are the same playlist, so a running
	    // session is not replaced.
	    if (activity.playlist != null && activity.audioService != null) {
	    	// If the service is already running and we already have a playlist instance
	    	final Playlist listInService = activity.audioService.getPlaylist();
	    	// An empty service playlist counts as none, and the activity's list is pushed to it.
	    	if (listInService == null || listInService.getCount() == 0) {
	    		// If the service doesn't have a playlist
	    		activity.audioService.setPlaylist(activity.playlist);
	    		activity.audioService.reload();
	    		activity.audioService.setPlaylistOptions(Audio11256.getPlayMode());
	    	} else if (activity.playlist.matches(listInService)) {
	    		// If the playlists are the same
	    		activity.playlist = listInService;
	    		activity.audioService.reload();
	    		activity.audioService.setPlaylistOptions(Audio11256.getPlayMode());
	    	    Audio11256.getPlayMode();
	    	    final PlaylistAdapter adapter = (PlaylistAdapter) activity.getListAdapter();
	    	    if (adapter != null)
		    		adapter.setPlaylist(listInService);
	    	}
	    	Audio11256.getPlayMode();
	    }
    	
    	// Controls are refreshed on every connect, whichever playlist branch was taken.
    	Audio11256.updateConnectionState(activity);
    }
    
    @Override
    public final void onServiceDisconnected(ComponentName className) {
    	// This is called when the connection with the service has been
    	// unexpectedly disconnected -- that is, its process crashed.
    	// Because it is running in our same process, we should never
    	// see this happen.
    	activity.serviceBound = false;
    }
}
