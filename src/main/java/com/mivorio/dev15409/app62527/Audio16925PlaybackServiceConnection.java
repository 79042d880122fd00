/*
 * Links Audio16925 to its playback service: on connect it stores the service, sets serviceBound,
 * calls onServiceReady, runs handlePaused for a paused service, reconciles the two playlists and
 * finally calls updateConnectionState; on disconnect it only clears serviceBound.
 */
package com.mivorio.dev15409.app62527;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

final class Audio16925PlaybackServiceConnection implements ServiceConnection {
    final Audio16925 audio;

    Audio16925PlaybackServiceConnection(Audio16925 audio) {
        this.audio = audio;
    }

    @Override
    public final void onServiceConnected(ComponentName name, IBinder service) {
        ServiceBinder serviceBinder = (ServiceBinder)service;

        audio.playbackService = (AudioService)serviceBinder.getService();
        audio.serviceBound = true;

        audio.onServiceReady();

        Audio16925.isSeekBarUpdateEnabled();

        if (audio.playbackService.getState() == PlaybackState.Paused) {
            Audio16925.handlePaused(audio);
        }

        if ((audio.playlist != null) && (audio.playbackService != null)) {
            Playlist svcPlaylist = audio.playbackService.getPlaylist();

            // A service with no playlist, or an empty one, receives the local playlist and is
            // reloaded with the current play mode.
            if ((svcPlaylist == null) || (svcPlaylist.getCount() == 0)) {
                audio.playbackService.setPlaylist(audio.playlist);
                audio.playbackService.reload();
                audio.playbackService.setPlaylistOptions(Audio16925.getPlayMode());
            } else if (audio.playlist.matches(svcPlaylist)) {
                audio.playlist = svcPlaylist;

                audio.playbackService.reload();
                audio.playbackService.setPlaylistOptions(Audio16925.getPlayMode());
                Audio16925.getPlayMode();

                PlaylistAdapter listAdapter = (PlaylistAdapter)audio.getListAdapter();

                if (listAdapter != null) {
                    listAdapter.setPlaylist(svcPlaylist);
                }
            }

            Audio16925.getPlayMode();
        }

        Audio16925.updateConnectionState(audio);
    }

    @Override
    public final void onServiceDisconnected(ComponentName name) {
        audio.serviceBound = false;
    }
}
