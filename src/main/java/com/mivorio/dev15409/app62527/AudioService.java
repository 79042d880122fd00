/*
 * Runs a playlist through one AudioPlayer at a time. startPlayback, skipTrack, rewindTrack,
 * handleUrlIntent and the download receiver all lead to playTrack, which releases the old player
 * and prepares the new one asynchronously; the new player starts once it is prepared. The
 * completion listener then advances the playlist or stops the service. Every state change goes
 * through setPlaybackState, which mirrors it into the playlist and broadcasts it to the screens.
 * The abstract hooks let a subclass supply actions, notification ids, focus handling and reactions
 * to playback events.
 */
package com.mivorio.dev15409.app62527;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ServiceInfo;
import android.content.res.AssetFileDescriptor;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;

import java.io.File;
import java.io.IOException;

/**
 * Plays a playlist with a MediaPlayer: the track at the index a PLAY intent gives, then the next
 * one by the playlist's play and repeat modes. Each change is broadcast to the screens, and a
 * notification shows the track while it plays.
 */
public abstract class AudioService extends Service implements MediaPlayer.OnPreparedListener
{
	static final String BROADCAST = "com.mivorio.dev15409.app62527.broadcast.";
	static final String EXTRA = "com.mivorio.dev15409.app62527.extra.";

	/**
	 * Package-visible so AudioFocusHelper can write focusState. Here playbackState is changed only
	 * through setPlaybackState, which keeps the playlist and the screens in step.
	 */
	PlaybackState playbackState = PlaybackState.Stopped;
	AudioPlayer player;
	FocusState focusState = FocusState.NoFocus;
	AudioFocusHelper audioFocus;
	private Playlist playlist;
	/**
	 * The item the current player was set up for; releasePlayer clears it together with player.
	 */
	private AudioItem loadedItem;
	/**
	 * The last notification built by updateNotification; startForegroundNotification shows this
	 * stored one.
	 */
	private Notification notification;

	/**
	 * Plays a track of this playlist that the cache service was asked to download and play, from
	 * the downloaded file.
	 */
	private final BroadcastReceiver downloadReceiver = new BroadcastReceiver()
	{
		@Override
		public void onReceive(Context context, Intent intent)
		{
			// The index is -1 when no playlist is set or the downloaded URI is not one of its
			// tracks. Playback starts only for an AUTOPLAY broadcast about a track of this
			// playlist.
			int index = playlist == null ? -1 : playlist.indexOfUri(intent.getStringExtra(EXTRA + "FROM_URI"));
			if (intent.getBooleanExtra(EXTRA + "AUTOPLAY", false) && index != -1)
				playTrack(index, intent.getStringExtra(EXTRA + "TO_PATH"));
		}
	};

	protected abstract void onPlaybackStarted();

	protected abstract void onPlaybackComplete();

	protected abstract void onTrackChanged(String trackName);

	protected abstract void onTrackProgress(String trackName, long duration);

	protected abstract void onPlaybackError();

	protected abstract void onPlaybackReleased();

	abstract int getNotificationId();

	abstract int getErrorNotificationId();

	abstract void requestAudioFocus();

	public abstract String getPlayAction();

	public abstract String getPauseAction();

	public abstract String getStopAction();

	public abstract String getSkipAction();

	public abstract String getRewindAction();

	@Override
	public void onCreate()
	{
		super.onCreate();
		audioFocus = new AudioFocusHelper(this, this);
		IntentFilter filter = new IntentFilter("com.mivorio.dev15409.app62527.AudioCache.broadcast.DOWNLOADED");
		filter.addAction("com.mivorio.dev15409.app62527.AudioCache.broadcast.ALREADY_IN_CACHE");
		filter.addCategory(Intent.CATEGORY_DEFAULT);
		// Listens to the cache service's DOWNLOADED and ALREADY_IN_CACHE broadcasts for the whole
		// life of the service; onDestroy unregisters the receiver.
		registerReceiver(downloadReceiver, filter);
	}

	@Override
	public void onDestroy()
	{
		unregisterReceiver(downloadReceiver);
		releasePlayer();
		super.onDestroy();
	}

	private Intent controlIntent(String action)
	{
		// An explicit intent to the concrete subclass, so the control actions come back to this
		// same service.
		return new Intent(action).setClass(this, getClass());
	}

	public Intent getPlayIntent()
	{
		return controlIntent(getPlayAction());
	}

	public Intent getPauseIntent()
	{
		return controlIntent(getPauseAction());
	}

	public Intent getStopIntent()
	{
		return controlIntent(getStopAction());
	}

	public Intent getPrevIntent()
	{
		return controlIntent(getRewindAction());
	}

	public Intent getNextIntent()
	{
		return controlIntent(getSkipAction());
	}

	public Playlist getPlaylist()
	{
		return playlist;
	}

	public void setPlaylist(Playlist playlist)
	{
		this.playlist = playlist;
	}

	/**
	 * Takes the playlist as it now stands: the player keeps its track only while that is still the
	 * playlist's current one.
	 */
	public void reload()
	{
		// Example: if the screen replaced the current track, loadedItem no longer matches
		// getCurrentItem, so the player is dropped and the state becomes Stopped. If it still
		// matches, the playlist just takes the service's current state.
		if (player != null && (playlist == null || !AudioItem.isSameTrack(loadedItem, playlist.getCurrentItem())))
		{
			releasePlayer();
			setPlaybackState(PlaybackState.Stopped);
		}
		else if (playlist != null)
			playlist.setState(playbackState);
	}

	/**
	 * Applies the screen's play mode to the playlist being played.
	 */
	public void setPlaylistOptions(PlayMode playMode)
	{
		if (playlist != null && playlist.getPlayMode() != playMode)
		{
			playlist.setPlayMode(playMode);
			// Shuffles only when the mode switches into SHUFFLE, so setting the same mode again
			// keeps the order.
			if (playMode == PlayMode.SHUFFLE)
				playlist.shuffle();
		}
	}

	public void setAutoPlay(boolean autoPlay)
	{
		if (playlist != null)
			playlist.autoPlay = autoPlay;
	}

	public RepeatMode getRepeatMode()
	{
		return playlist == null ? RepeatMode.OFF : playlist.getRepeatMode();
	}

	public void setRepeatMode(RepeatMode repeatMode)
	{
		if (playlist != null)
			playlist.setRepeatMode(repeatMode);
	}

	public PlayMode getPlayMode()
	{
		return playlist == null ? PlayMode.SEQUENTIAL : playlist.getPlayMode();
	}

	public PlaybackState getState()
	{
		return playbackState;
	}

	public boolean isPlaying()
	{
		return playbackState == PlaybackState.Playing;
	}

	public boolean isPaused()
	{
		return playbackState == PlaybackState.Paused;
	}

	/**
	 * True while the track comes over the network rather than from the app's assets.
	 */
	public boolean isStreaming()
	{
		return player != null && loadedItem != null && !loadedItem.isAsset();
	}

	public boolean hasTrack()
	{
		return player != null && loadedItem != null;
	}

	public AudioItem getCurrentItem()
	{
		return loadedItem;
	}

	/**
	 * The loaded track's title (its file when it has none), or the "no track" text.
	 */
	public String getCurrentTitle()
	{
		if (loadedItem == null)
			return getString(R.string.no_track);
		String title = loadedItem.getTitle();
		return title != null && title.length() > 0 ? title : loadedItem.getUri();
	}

	/**
	 * Milliseconds, or -1 while unknown.
	 */
	public int getPosition()
	{
		return player != null && player.prepared ? player.getCurrentPosition() : -1;
	}

	public int getDuration()
	{
		// A live stream also gives -1.
		return player != null && player.prepared && !player.live ? player.getDuration() : -1;
	}

	public void seekTo(int position)
	{
		// supports is true only for a prepared player that is not live, so seeking a stream or a
		// track still preparing does nothing.
		if (player != null && player.supports(PlayerCapability.SEEK_TO))
		{
			player.seekTo(position);
			Intent intent = broadcast("POSITION_CHANGED");
			intent.putExtra(EXTRA + "SEEK_POSITION", position);
			sendBroadcast(intent);
			onTrackProgress(getCurrentTitle(), position);
		}
	}

	private Intent broadcast(String name)
	{
		Intent intent = new Intent();
		intent.setAction(BROADCAST + name);
		intent.addCategory(Intent.CATEGORY_DEFAULT);
		return intent;
	}

	void setPlaybackState(PlaybackState state)
	{
		playbackState = state;
		if (playlist != null)
			playlist.setState(state);
		Intent intent = broadcast("STATE_CHANGED");
		intent.putExtra(EXTRA + "STATE", state.name());
		// PLAYER_TYPE is always 0 here.
		intent.putExtra(EXTRA + "PLAYER_TYPE", 0);
		sendBroadcast(intent);
	}

	private void sendNowPlayingText(String text)
	{
		Intent intent = broadcast("NOW_PLAYING_TEXT_CHANGED");
		intent.putExtra(EXTRA + "NOW_PLAYING_TEXT", text);
		sendBroadcast(intent);
	}

	/**
	 * Plays the track at TRACK_INDEX (the current one, or the first, when there is none); a PLAY
	 * for the loaded track resumes it.
	 */
	void startPlayback(Intent intent)
	{
		if (playlist == null || playlist.getCount() == 0)
		{
			playbackError(getString(R.string.error_no_playlist));
			return;
		}
		// Example: with no TRACK_INDEX extra the current index is used. An index the playlist
		// lacks, such as 7 in a five-track list, falls back to 0.
		int index = intent.getIntExtra(EXTRA + "TRACK_INDEX", playlist.getCurrentIndex());
		if (!playlist.hasItem(index))
			index = 0;
		// A PLAY for the track already prepared only resumes it when paused. While it is playing,
		// the call just sets the current index and leaves playback alone.
		if (player != null && player.prepared && AudioItem.isSameTrack(loadedItem, playlist.getItem(index)))
		{
			playlist.setCurrentIndex(index);
			if (playbackState == PlaybackState.Paused)
			{
				requestAudioFocus();
				player.start();
				setPlaybackState(PlaybackState.Playing);
				// The notification is built first because startForegroundNotification shows the
				// stored one.
				updateNotification(getCurrentTitle() + " (playing)");
				startForegroundNotification();
			}
		}
		else
			playTrack(index);
	}

	private void playTrack(int index)
	{
		playTrack(index, null);
	}

	/**
	 * Plays from the downloaded file at the given path where it exists.
	 */
	private void playTrack(int index, String downloadedPath)
	{
		// Releasing first runs onPlaybackReleased for the old track and clears loadedItem before
		// the new item is set.
		releasePlayer();
		playlist.setCurrentIndex(index);
		final AudioItem item = playlist.getCurrentItem();
		loadedItem = item;
		requestAudioFocus();
		// A live source gets a player that cannot seek and reports no duration.
		player = new AudioPlayer(item.getSourceType().isLive());
		player.setAudioStreamType(AudioManager.STREAM_MUSIC);
		player.setOnPreparedListener(new MediaPlayer.OnPreparedListener()
		{
			@Override
			public void onPrepared(MediaPlayer mp)
			{
				// The player is marked prepared before it starts, so getPosition, getDuration and
				// seekTo begin to work; then the class's own onPrepared and the started hook run.
				player.prepared = true;
				mp.start();
				AudioService.this.onPrepared(mp);
				onPlaybackStarted();
			}
		});
		player.setOnCompletionListener(new MediaPlayer.OnCompletionListener()
		{
			@Override
			public void onCompletion(MediaPlayer mp)
			{
				onPlaybackComplete();
				// An AUTOMATIC advance follows the play and repeat modes. When it gives no next
				// track, the service stops itself.
				if (playlist.advance(AdvanceMode.AUTOMATIC))
					playTrack(playlist.getCurrentIndex());
				else
					stopPlayback();
			}
		});
		player.setOnErrorListener(new MediaPlayer.OnErrorListener()
		{
			@Override
			public boolean onError(MediaPlayer mp, int what, int extra)
			{
				playbackError("Unable to play " + getCurrentTitle());
				// Returning true tells MediaPlayer the error is handled, so the completion
				// listener does not also run and advance the playlist.
				return true;
			}
		});
		try
		{
			if (item.isAsset())
			{
				String folder = playlist.getFolder();
				// Asset paths are relative to the playlist's folder: folder "music" and uri
				// "a.mp3" open "music/a.mp3", and an empty folder uses the uri alone.
				AssetFileDescriptor fd = getAssets().openFd(folder.length() > 0 ? folder + "/" + item.getUri() : item.getUri());
				player.setDataSource(fd.getFileDescriptor(), fd.getStartOffset(), fd.getLength());
				// The descriptor may be closed once setDataSource has returned.
				fd.close();
			}
			else if (downloadedPath != null && new File(downloadedPath).exists())
				player.setDataSource(downloadedPath);
			else
				player.setDataSource(this, Uri.parse(item.getUri()));
		}
		catch (IOException e)
		{
			// The message is built before playbackError releases the player, so it still names
			// this track.
			playbackError("Unable to play " + getCurrentTitle());
			return;
		}
		// The state and texts are broadcast before prepareAsync, so the screens show Preparing
		// until onPrepared starts playback.
		setPlaybackState(PlaybackState.Preparing);
		sendNowPlayingText(getCurrentTitle());
		sendBroadcast(broadcast("TRACK_CHANGED"));
		onTrackChanged(getCurrentTitle());
		player.prepareAsync();
	}

	void pausePlayback()
	{
		if (playbackState == PlaybackState.Playing && player != null)
		{
			player.pause();
			setPlaybackState(PlaybackState.Paused);
			updateNotification(getCurrentTitle() + " (paused)");
			// Passing false keeps the notification while the service leaves the foreground.
			stopForeground(false);
		}
	}

	void skipTrack()
	{
		if (playlist != null && playlist.advance(AdvanceMode.MANUAL))
			playTrack(playlist.getCurrentIndex());
	}

	/**
	 * Goes to the previous track, or back to the start of the first one.
	 */
	void rewindTrack()
	{
		if (playlist == null)
			return;
		// When previous returns false there is no earlier track, so the current one restarts at 0.
		// For a live or unprepared player this does nothing.
		if (playlist.previous())
			playTrack(playlist.getCurrentIndex());
		else
			seekTo(0);
	}

	void stopPlayback()
	{
		releasePlayer();
		if (audioFocus != null)
			audioFocus.abandonFocus();
		// Focus is given up and forgotten before the Stopped state goes out. stopSelf then ends
		// the service, and its onDestroy unregisters the receiver.
		focusState = FocusState.NoFocus;
		setPlaybackState(PlaybackState.Stopped);
		sendNowPlayingText("");
		stopForeground(true);
		stopSelf();
	}

	/**
	 * Plays the URL in the intent's data as a playlist of its own.
	 */
	void handleUrlIntent(Intent intent)
	{
		Uri data = intent.getData();
		if (data != null)
		{
			// Replaces any playlist with a one-track list built from the URL, its last path
			// segment as the title and the intent's MIME type.
			playlist = new PlaylistExpander(data.toString(), null)
				.addTracks(new String[] { data.toString() }, new String[] { data.getLastPathSegment() }, null, new String[] { intent.getType() })
				.build();
			playTrack(0);
		}
	}

	private void releasePlayer()
	{
		if (player != null)
		{
			player.release();
			player = null;
			loadedItem = null;
			// The hook runs only when a player was actually released, so repeated calls do nothing
			// more.
			onPlaybackReleased();
		}
	}

	private void playbackError(String message)
	{
		// The steps run in this order: release the player, broadcast ERROR, post the error
		// notification under its own id, call the hook, set the Stopped state, then leave the
		// foreground and remove the playback notification.
		releasePlayer();
		Intent intent = broadcast("ERROR");
		intent.putExtra(EXTRA + "ERROR_MESSAGE", message);
		sendBroadcast(intent);
		notificationManager().notify(getErrorNotificationId(), buildNotification(message));
		onPlaybackError();
		setPlaybackState(PlaybackState.Stopped);
		stopForeground(true);
	}

	private NotificationManager notificationManager()
	{
		NotificationManager manager = (NotificationManager)getSystemService(NOTIFICATION_SERVICE);
		// Android 8 and later need a channel; creating the existing "playback" channel again
		// changes nothing.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
			manager.createNotificationChannel(new NotificationChannel("playback", getString(R.string.app_name), NotificationManager.IMPORTANCE_LOW));
		return manager;
	}

	/**
	 * Opens the screen that handed over the playlist.
	 */
	private Notification buildNotification(String text)
	{
		Notification.Builder builder = Build.VERSION.SDK_INT >= Build.VERSION_CODES.O
			? new Notification.Builder(this, "playback") : new Notification.Builder(this);
		builder.setSmallIcon(R.drawable.ic_launcher_icon).setContentTitle(getString(R.string.app_name)).setContentText(text);
		// Without a playlist or sourceName, tapping the notification opens nothing.
		if (playlist != null && playlist.sourceName != null)
		{
			// CLEAR_TOP closes any screens above this one when it is already in the task.
			Intent screen = new Intent().setClassName(this, playlist.sourceName).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			builder.setContentIntent(PendingIntent.getActivity(this, 0, screen, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE));
		}
		return builder.build();
	}

	void updateNotification(String text)
	{
		notification = buildNotification(text);
		notificationManager().notify(getNotificationId(), notification);
	}

	void startForegroundNotification()
	{
		// Android 10 and later also get the media-playback service type.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q)
			startForeground(getNotificationId(), notification, ServiceInfo.FOREGROUND_SERVICE_TYPE_MEDIA_PLAYBACK);
		else
			startForeground(getNotificationId(), notification);
	}
}
