/*
 * Binds an Audio16931 screen to the running AudioService. When the binder arrives, the service is
 * stored and marked bound, and the controls and paused state are refreshed. The screen's playlist
 * is then reconciled with the service's playlist before the connection state is updated.
 * Disconnection only clears the bound flag and leaves the service reference in place.
 */
package com.mivorio.dev15409.app62527;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

final class AudioServiceConnection16931
    implements ServiceConnection
{

    AudioServiceConnection16931(Audio16931 audio16931)
    {
        audio = audio16931;
    }

    @Override
    public final void onServiceConnected(ComponentName componentname, IBinder ibinder)
    {
        Audio16931 audio16931 = audio;
        // The binder must be a ServiceBinder wrapping an AudioService; any other binder makes this
        // cast throw ClassCastException.
        AudioService audioservice = (AudioService)((ServiceBinder)ibinder).getService();
        audio16931.audioService = audioservice;
        audio.audioServiceBound = true;
        audio.updateControls();
        Audio16931.isSeekBarUpdateEnabled();
        if(audio.audioService.getState() == PlaybackState.Paused)
            Audio16931.handlePaused(audio);
        // Reconciling only happens when the screen has its own playlist. A non-empty matching
        // service playlist replaces the screen's, so both share one instance, and the adapter is
        // repointed to it. A missing or empty service playlist is replaced by the screen's. A
        // non-empty, non-matching one is left untouched.
        if(audio.playlist != null && audio.audioService != null)
        {
            Playlist playlist = audio.audioService.getPlaylist();
            if(playlist != null && playlist.getCount() != 0)
            {
                if(audio.playlist.matches(playlist))
                {
                    audio.playlist = playlist;
                    audio.audioService.reload();
                    audio.audioService.setPlaylistOptions(Audio16931.getPlayMode());
                    Audio16931.getPlayMode();
                    PlaylistAdapter playlistadapter = (PlaylistAdapter)audio.getListAdapter();
                    if(playlistadapter != null)
                        playlistadapter.setPlaylist(playlist);
                }
            } else
            {
                audio.audioService.setPlaylist(audio.playlist);
                audio.audioService.reload();
                audio.audioService.setPlaylistOptions(Audio16931.getPlayMode());
            }
            Audio16931.getPlayMode();
        }
        Audio16931.updateConnectionState(audio);
    }

    @Override
    public final void onServiceDisconnected(ComponentName componentname)
    {
        audio.audioServiceBound = false;
    }

    final Audio16931 audio;
}
