/*
 * Connects the player to the audio service and aligns their playlists. On connect it stores the
 * service, marks it bound, refreshes the controls and handles a paused state. If the service has
 * no playlist or an empty one, it is given the player's playlist. If the service already holds a
 * matching playlist, the player adopts that instance and points its adapter at it. A non-matching,
 * non-empty service playlist is left alone.
 */
package com.mivorio.dev15409.app62527;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

final class PlaybackServiceConnection
  implements ServiceConnection
{
  final Audio11257 player;

  PlaybackServiceConnection(Audio11257 player)
  {
    this.player = player;
  }

  @Override
  public final void onServiceConnected(ComponentName name, IBinder binder)
  {
    // The binder must be a ServiceBinder holding an AudioService, otherwise the cast throws
    // ClassCastException.
    this.player.audioService = ((AudioService)((ServiceBinder)binder).getService());
    this.player.audioServiceBound = true;
    this.player.updatePlaybackControls();
    Audio11257.isSeekBarUpdateEnabled();
    if (this.player.audioService.getState() == PlaybackState.Paused)
      Audio11257.handlePaused(this.player);
    // audioService was already dereferenced by getState above, so in practice only a null playlist
    // skips this sync.
    if ((this.player.playlist != null) && (this.player.audioService != null))
    {
      Playlist playlist = this.player.audioService.getPlaylist();
      // An empty service is given the player's playlist, reloaded and set to the current play
      // mode.
      if ((playlist == null) || (playlist.getCount() == 0))
      {
        this.player.audioService.setPlaylist(this.player.playlist);
        this.player.audioService.reload();
        this.player.audioService.setPlaylistOptions(Audio11257.getPlayMode());
      }
      else if (this.player.playlist.matches(playlist))
      {
        // The player drops its own instance for the service's, so both use one object; the adapter
        // is switched to match.
        this.player.playlist = playlist;
        this.player.audioService.reload();
        this.player.audioService.setPlaylistOptions(Audio11257.getPlayMode());
        Audio11257.getPlayMode();
        PlaylistAdapter adapter = (PlaylistAdapter)this.player.getListAdapter();
        if (adapter != null)
          adapter.setPlaylist(playlist);
      }
      Audio11257.getPlayMode();
    }
    Audio11257.updateConnectionState(this.player);
  }

  @Override
  public final void onServiceDisconnected(ComponentName name)
  {
    // Only the flag is cleared; audioService keeps its last reference, so null checks on it still
    // pass.
    this.player.audioServiceBound = false;
  }
}
