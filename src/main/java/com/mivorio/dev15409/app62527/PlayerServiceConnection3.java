/*
 * Handles binding to the audio playback service. On connect it stores the service, prepares
 * playback, and mirrors a paused state. It also reconciles playlists: the service gets the
 * activity's playlist when it has none, and the activity adopts the service's playlist when the
 * two match. In both of those cases the service is reloaded and given the current play mode.
 * Disconnect only clears the bound flag.
 */
package com.mivorio.dev15409.app62527;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

final class PlayerServiceConnection3 implements ServiceConnection {
    final Audio6934 activity;

    PlayerServiceConnection3(Audio6934 playerActivity) {
        this.activity = playerActivity;
    }

    @Override
	public final void onServiceConnected(ComponentName className, IBinder service) {
        this.activity.service = (AudioService) ((ServiceBinder) service).getService();
        this.activity.serviceBound = true;
        this.activity.setupPlayback();
        Audio6934.isSeekBarUpdateEnabled();
        // Lets the activity update its controls when it binds to a service that is already paused.
        if (this.activity.service.getState() == PlaybackState.Paused) {
            this.activity.handlePaused();
        }
        // Reconciling needs both a playlist and a service. Otherwise it is skipped, but the
        // connection state is still updated.
        if (!(this.activity.playlist == null || this.activity.service == null)) {
            Playlist servicePlaylist = this.activity.service.getPlaylist();
            if (servicePlaylist == null || servicePlaylist.getCount() == 0) {
                // The service has nothing loaded yet: hand it this activity's playlist.
                this.activity.service.setPlaylist(this.activity.playlist);
                this.activity.service.reload();
                this.activity.service.setPlaylistOptions(Audio6934.getPlayMode());
            } else if (this.activity.playlist.matches(servicePlaylist)) {
                this.activity.playlist = servicePlaylist;
                this.activity.service.reload();
                this.activity.service.setPlaylistOptions(Audio6934.getPlayMode());
                Audio6934.getPlayMode();
                PlaylistAdapter playlistAdapter = (PlaylistAdapter) this.activity.getListAdapter();
                if (playlistAdapter != null) {
                    playlistAdapter.setPlaylist(servicePlaylist);
                }
            }
            Audio6934.getPlayMode();
        }
        this.activity.updateConnectionState();
    }

    @Override
	public final void onServiceDisconnected(ComponentName className) {
        // The service reference is kept. Only the bound flag records that the connection is gone.
        this.activity.serviceBound = false;
    }
}
