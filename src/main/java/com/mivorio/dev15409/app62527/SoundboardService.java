/*
 * Android service built on AudioService that maps each incoming intent action to a playback method
 * and supplies its own action strings and notification ids. Its playback event hooks are left
 * empty. When the player reports it is prepared, the state becomes Playing, the notification shows
 * the title with " (playing)", and the service moves to the foreground. Starting playback while
 * already playing first rewinds the player to 0, then hands the intent to the base class.
 */
package com.mivorio.dev15409.app62527;

import android.content.Intent;
import android.media.MediaPlayer;
import android.os.IBinder;

public class SoundboardService extends AudioService {


	// Intent actions.
	private static final String ACTION_BASE = "com.mivorio.dev15409.app62527.soundboard.action.";
	/**
	 * Every action shares the ACTION_BASE prefix, so onStartCommand matches only the strings this
	 * class defines. The get*Action methods below return these same values.
	 */
	private static final String ACTION_PLAY = ACTION_BASE + "PLAY";
	private static final String ACTION_PAUSE = ACTION_BASE + "PAUSE";
	private static final String ACTION_STOP = ACTION_BASE + "STOP";
	private static final String ACTION_REWIND = ACTION_BASE + "REWIND";
	private static final String ACTION_SKIP = ACTION_BASE + "SKIP";
	private static final String ACTION_URL = ACTION_BASE + "URL";


	@Override
	public IBinder onBind(Intent intent) {
		return new ServiceBinder(this);
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {

		String action = intent.getAction();
		// An action matching none of the six strings falls through with no effect and still
		// returns START_NOT_STICKY.
		if (action.equals(ACTION_PLAY)) {
			startPlayback(intent);
		} else if (action.equals(ACTION_PAUSE)) {
			pausePlayback();
		} else if (action.equals(ACTION_SKIP)) {
			skipTrack();
		} else if (action.equals(ACTION_STOP)) {
			stopPlayback();
		} else if (action.equals(ACTION_REWIND)) {
			rewindTrack();
		} else if (action.equals(ACTION_URL)) {
			handleUrlIntent(intent);
		}

		return START_NOT_STICKY; // Don't restart the service if killed.
	}

	@Override
	protected final void onPlaybackStarted() {

	}

	@Override
	protected final void onPlaybackComplete() {

	}

	@Override
	protected final void onTrackChanged(String trackName) {

	}

	@Override
	protected final void onTrackProgress(String trackName, long duration) {

	}

	@Override
	protected final void onPlaybackError() {

	}

	@Override
	protected final void onPlaybackReleased() {

	}

	@Override
	final int getNotificationId() {
		return 1;
	}

	@Override
	final int getErrorNotificationId() {
		return 2;
	}

	@Override
	public void onPrepared(MediaPlayer mPlayer) {
		setPlaybackState(PlaybackState.Playing);
		updateNotification(getCurrentTitle() + " (playing)");
		startForegroundNotification();
	}

	@Override
	final void startPlayback(Intent intent) {

		// Restart from the beginning when already playing.
		if (playbackState == PlaybackState.Playing) {
			if (player != null) {
				if (player.supports(PlayerCapability.SEEK_TO)) {
					player.seekTo(0);
				}
			}
		}
		super.startPlayback(intent);
	}

	@Override
	public final String getPlayAction() {
		return ACTION_PLAY;
	}
	@Override
	public final String getPauseAction() {
		return ACTION_PAUSE;
	}
	@Override
	public final String getStopAction() {
		return ACTION_STOP;
	}
	@Override
	public final String getSkipAction() {
		return ACTION_SKIP;
	}
	@Override
	public final String getRewindAction() {
		return ACTION_REWIND;
	}

	@Override
	final void requestAudioFocus() {
		// The focus state is set only when the request succeeds, so a refused request is tried
		// again on the next call.
		if (focusState != FocusState.Focused && audioFocus != null) {
			boolean focusRequest = audioFocus.requestFocus(3);
			if (focusRequest) {
				focusState = FocusState.Focused;
			}
		}
	}
	
}
