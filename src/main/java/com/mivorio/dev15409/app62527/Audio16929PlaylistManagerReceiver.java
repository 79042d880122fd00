/*
 * Handles the playlist manager's replies to the LOAD, EXPAND and SAVE intents sent by Audio16929.
 * LOADED and EXPANDED install the delivered playlist with the stored modes, sync it with the
 * service, refresh the list and indicators, and hand it to the service if the service was
 * following the old one. NOT_LOADED starts an expansion, and an ERROR_EXPANDING status hides the
 * refresh spinner.
 */
package com.mivorio.dev15409.app62527;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Parcelable;

public class Audio16929PlaylistManagerReceiver extends BroadcastReceiver {
	final Audio16929 activity;

	public Audio16929PlaylistManagerReceiver(Audio16929 activity) {
		super();
		this.activity = activity;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		String action = intent.getAction();
		if ("com.mivorio.dev15409.app62527.Audio16929.PlaylistManager.broadcast.PLAYLIST_LOADED".equals(action)) {
			// Worked out before the playlist is replaced: true when the service has no playlist or
			// its playlist matches the old one.
			boolean inSync = activity.audioService != null && 
			(activity.audioService.getPlaylist() == null
				|| activity.audioService.getPlaylist().matches(activity.playlist));
			RepeatMode repeatMode = activity.getRepeatMode();
			PlayMode playMode = activity.getShuffleMode();
			Playlist loadedPlaylist = getPlaylistExtra(intent);
			if (loadedPlaylist != null) {
				activity.playlist = loadedPlaylist;
				activity.playlist.setRepeatMode(repeatMode);
				activity.playlist.setPlayMode(playMode);
				Audio16929.syncPlaylist(activity, activity.playlist);
				Audio16929.refreshListFor(activity, activity.getListView());
				Audio16929.updateModeIndicators(activity);
				// A loaded playlist is saved again right after being installed.
				activity.savePlaylist();
				if (inSync) {
					activity.audioService.setPlaylist(activity.playlist);
					activity.audioService.reload();
				}
				Audio16929.isSeekBarUpdateEnabled();
				activity.updateSeekBar();
				Audio16929.isPositionFallbackEnabled();
				if (activity.audioService != null && activity.audioService.getState() == PlaybackState.Paused)
					Audio16929.hideProgress(activity);
				Audio16929.isCacheStatusEnabled();
			}
		} else if ("com.mivorio.dev15409.app62527.Audio16929.PlaylistManager.broadcast.PLAYLIST_NOT_LOADED".equals(action)) {
			// With no saved playlist available, the playlist is expanded from resources.
			activity.expandPlaylist();
		} else if ("com.mivorio.dev15409.app62527.Audio16929.PlaylistManager.broadcast.PLAYLIST_EXPANDED".equals(action)) {
			boolean inSync = activity.audioService != null && 
			(activity.audioService.getPlaylist() == null 
				|| activity.audioService.getPlaylist().matches(activity.playlist));
			RepeatMode repeatMode = activity.getRepeatMode();
			PlayMode playMode = activity.getShuffleMode();
			Playlist expandedPlaylist = getPlaylistExtra(intent);
			if (expandedPlaylist != null) {
				activity.playlist = expandedPlaylist;
				activity.playlist.setRepeatMode(repeatMode);
				activity.playlist.setPlayMode(playMode);
				Audio16929.syncPlaylist(activity, activity.playlist);
				Audio16929.refreshListFor(activity, activity.getListView());
				Audio16929.updateModeIndicators(activity);
				if (inSync) {
					activity.audioService.setPlaylist(activity.playlist);
					activity.audioService.reload();
				}
				Audio16929.isCacheStatusEnabled();
			}
			// The spinner is hidden even when the broadcast carried no playlist.
			activity.hideRefreshProgress();
		} else if ("com.mivorio.dev15409.app62527.Audio16929.PlaylistManager.broadcast.PLAYLIST_SAVED".equals(action)) {
			// Nothing to do once the playlist is saved.
		} else if ("com.mivorio.dev15409.app62527.Audio16929.PlaylistManager.broadcast.ERROR".equals(action)) {
			// Only ERROR_EXPANDING has an effect; a missing or unknown status name is ignored.
			String statusText = intent.getStringExtra("com.mivorio.dev15409.app62527.PlaylistManager.extra.STATUS");
			ErrorType errorType = null;
			if (statusText != null) {
				try {
					errorType = ErrorType.valueOf(statusText);
				} catch (IllegalArgumentException e) {
					errorType = null;
				}
			}
			if (errorType != null) {
				switch (errorType) {
				case ERROR_EXPANDING:
					activity.hideRefreshProgress();
					break;
				default:
					break;
				}
			}
		}
	}

	/**
	 * Returns null when the extra is missing or is not a Playlist.
	 */
	private static Playlist getPlaylistExtra(Intent intent) {
		Parcelable extra = intent.getParcelableExtra("com.mivorio.dev15409.app62527.PlaylistManager.extra.PLAYLIST");
		return (extra instanceof Playlist) ? (Playlist)extra : null;
	}
}
