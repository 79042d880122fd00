/*
 * Binds the activity to the playback service. On connect it stores the service, marks it bound,
 * refreshes controls, and reconciles the activity's playlist with the one the service already
 * holds. If the service has no playlist or an empty one, the activity's playlist is pushed in and
 * reloaded. If the service's playlist matches the activity's, the service's copy is adopted by the
 * activity and its list adapter. On disconnect only the bound flag is cleared, and the service
 * reference is left in place.
 */
package com.mivorio.dev15409.app62527;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

final class AudioServiceConnection2 implements ServiceConnection {
    final Audio7748 activity;

    AudioServiceConnection2(Audio7748 audio) {
        this.activity = audio;
    }

    @Override
    public final void onServiceConnected(ComponentName className, IBinder service) {
        // The binder must be a ServiceBinder whose getService returns an AudioService; any other
        // binder throws ClassCastException here.
        this.activity.audioService = (AudioService) ((ServiceBinder) service).getService();
        this.activity.audioServiceBound = true;
        this.activity.updateControls();
        Audio7748 audio7748 = this.activity;
        Audio7748.isSeekBarUpdateEnabled();
        if (this.activity.audioService.getState() == PlaybackState.Paused) {
            Audio7748.handlePaused(this.activity);
        }
        // Reconciliation runs only when the activity has a playlist. A non-empty service playlist
        // that does not match is left untouched.
        if (!(this.activity.playlist == null || this.activity.audioService == null)) {
            Playlist openPlaylist = this.activity.audioService.getPlaylist();
            if (openPlaylist == null || openPlaylist.getCount() == 0) {
                this.activity.audioService.setPlaylist(this.activity.playlist);
                this.activity.audioService.reload();
                AudioService audioService = this.activity.audioService;
                audio7748 = this.activity;
                audioService.setPlaylistOptions(Audio7748.getPlayMode());
            } else if (this.activity.playlist.matches(openPlaylist)) {
                // After this assignment the activity and the service hold the same Playlist
                // instance, so later changes through either side act on one object.
                this.activity.playlist = openPlaylist;
                this.activity.audioService.reload();
                AudioService audioService = this.activity.audioService;
                audio7748 = this.activity;
                audioService.setPlaylistOptions(Audio7748.getPlayMode());
                audio7748 = this.activity;
                Audio7748.getPlayMode();
                PlaylistAdapter listAdapter = (PlaylistAdapter) this.activity.getListAdapter();
                if (listAdapter != null) {
                    listAdapter.setPlaylist(openPlaylist);
                }
            }
            audio7748 = this.activity;
            Audio7748.getPlayMode();
        }
        Audio7748.updateConnectionState(this.activity);
    }

    @Override
    public final void onServiceDisconnected(ComponentName className) {
        this.activity.audioServiceBound = false;
    }
}
