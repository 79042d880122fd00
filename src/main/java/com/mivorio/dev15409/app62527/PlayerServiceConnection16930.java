/*
 * On connecting to the player service, it stores the service, refreshes the seek bar and play
 * state, and reconciles playlists. If the service already holds a matching non-empty playlist, the
 * activity adopts the service's copy and points its adapter at it. If the service holds none, the
 * activity's playlist is pushed into it. A non-matching non-empty playlist is left alone.
 * Disconnect only clears the bound flag.
 */
package com.mivorio.dev15409.app62527;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

final class PlayerServiceConnection16930 implements ServiceConnection {
    final Audio16930 activity;

    PlayerServiceConnection16930(Audio16930 audio) {
        activity = audio;
    }

    @Override
    public final void onServiceConnected(ComponentName className, IBinder service) {
        // The binder must be a ServiceBinder wrapping an AudioService; anything else throws
        // ClassCastException.
        activity.audioService = (AudioService) ((ServiceBinder) service).getService();
        activity.serviceBound = true;
        activity.updateSeekBar();
        activity.refreshPlayState();
        // The paused case gets extra handling here, because refreshPlayState runs before this
        // check.
        if (activity.audioService.getState() == PlaybackState.Paused) {
            Audio16930.handlePaused(activity);
        }
        if (activity.playlist != null && activity.audioService != null) {
            Playlist servicePlaylist = activity.audioService.getPlaylist();
            // A null or zero-count service playlist counts as empty, so the activity's playlist
            // takes its place.
            if (servicePlaylist != null && servicePlaylist.getCount() != 0) {
                if (activity.playlist.matches(servicePlaylist)) {
                    // Taking the service's instance makes the activity, the adapter and the player
                    // share one object, so later edits are seen by all three.
                    activity.playlist = servicePlaylist;
                    activity.audioService.reload();
                    activity.audioService.setPlaylistOptions(activity.getShuffleMode());
                    activity.getShuffleMode();
                    PlaylistAdapter adapter = (PlaylistAdapter) activity.getListAdapter();
                    if (adapter != null) {
                        adapter.setPlaylist(servicePlaylist);
                    }
                }
            } else {
                // The playlist is set before reload and setPlaylistOptions so that both act on the
                // new list.
                activity.audioService.setPlaylist(activity.playlist);
                activity.audioService.reload();
                activity.audioService.setPlaylistOptions(activity.getShuffleMode());
            }
            activity.getShuffleMode();
        }
        // This runs after every path above, including when the activity has no playlist.
        Audio16930.updateConnectionState(activity);
    }

    @Override
    public final void onServiceDisconnected(ComponentName className) {
        activity.serviceBound = false;
    }
}
