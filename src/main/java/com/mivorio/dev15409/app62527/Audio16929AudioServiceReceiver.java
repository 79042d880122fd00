/*
 * Turns the audio service's broadcasts into updates of the activity's controls. Each broadcast is
 * ignored unless the service is playing the activity's playlist. STATE_CHANGED updates buttons,
 * progress blink, seek bar and title for the new state and then redraws the rows. POSITION_CHANGED
 * moves the seek bar. NOW_PLAYING_TEXT_CHANGED and ERROR set the title text.
 */
package com.mivorio.dev15409.app62527;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.widget.BaseAdapter;

public class Audio16929AudioServiceReceiver extends BroadcastReceiver {
	final Audio16929 activity;

	public Audio16929AudioServiceReceiver(Audio16929 activity) {
		super();
		this.activity = activity;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		String action = intent.getAction();
		// Broadcasts about another playlist leave this screen untouched.
		if (activity.isPlayingPlaylist()) {
			if ("com.mivorio.dev15409.app62527.broadcast.STATE_CHANGED".equals(action)) {
				String stateText = intent.getStringExtra("com.mivorio.dev15409.app62527.extra.STATE");
				intent.getIntExtra("com.mivorio.dev15409.app62527.extra.PLAYER_TYPE", 0);
				// parseState returns null for a missing or unknown state name; the switch is then
				// skipped but the rows are still redrawn.
				PlaybackState state = parseState(stateText);
				if (state != null) {
					switch (state) {
					case Preparing:
						if (activity.audioService != null)
							activity.setTrackTitle(activity.audioService.getCurrentTitle());
						Audio16929.updatePlayButtonsFor(activity, true);
						Audio16929.showProgress(activity);
						if (activity.seekBar != null)
							activity.seekBar.setProgress(0);
						Audio16929.setCurrentTimeTextFor(activity, "0:00");
						break;
					case Stopped:
						Audio16929.resetSeekBar(activity);
						Audio16929.updatePlayButtonsFor(activity, false);
						Audio16929.showProgress(activity);
						// On stop the title is cleared, unless it already shows the no_track
						// placeholder.
						if (activity.statusText != null
								&& !activity.statusText.equals(activity.getString(R.string.no_track)))
							activity.setTrackTitle("");
						break;
					case Playing:
						Audio16929.isSeekBarUpdateEnabled();
						activity.updateSeekBar();
						Audio16929.updatePlayButtonsFor(activity, true);
						Audio16929.showProgress(activity);
						break;
					case Paused:
						Audio16929.updatePlayButtonsFor(activity, false);
						Audio16929.hideProgress(activity);
						break;
					default:
						break;
					}
				}
				BaseAdapter adapter = (BaseAdapter)activity.getListAdapter();
				if (adapter != null)
					adapter.notifyDataSetChanged();
			} else if ("com.mivorio.dev15409.app62527.broadcast.POSITION_CHANGED".equals(action)) {
				if (activity.seekBar != null) {
					// A missing position extra moves the bar to 0.
					int currentTime = intent.getIntExtra("com.mivorio.dev15409.app62527.extra.SEEK_POSITION", 0);
					activity.seekBar.setProgress(currentTime);
					Audio16929.setCurrentTimeTextFor(activity, Audio16929.formatTimeText(currentTime));
				} else {
					Audio16929.isPositionFallbackEnabled();
				}
			} else if ("com.mivorio.dev15409.app62527.broadcast.NOW_PLAYING_TEXT_CHANGED".equals(action)) {
				Audio16929.isNowPlayingTextEnabled();
				String title = intent.getStringExtra("com.mivorio.dev15409.app62527.extra.NOW_PLAYING_TEXT");
				// An empty text shows the no_track placeholder. While the service is stopped,
				// other text is replaced by an empty title unless the placeholder is already
				// shown.
				if (title == null || title.length() == 0) {
					title = activity.getString(R.string.no_track);
				} else if (activity.audioService != null && activity.audioService.getState() == PlaybackState.Stopped
					&& activity.statusText != null) {
					if (!activity.statusText.equals(activity.getString(R.string.no_track)))
						title = "";
				}
				activity.setTrackTitle(title);
			} else if ("com.mivorio.dev15409.app62527.broadcast.TRACK_CHANGED".equals(action)) {
				// Track changes need no handling here.
			} else if ("com.mivorio.dev15409.app62527.broadcast.ERROR".equals(action)) {
				String message = intent.getStringExtra("com.mivorio.dev15409.app62527.extra.ERROR_MESSAGE");
				if (message != null)
					activity.setTrackTitle(message);
			}
		}
	} 

	/**
	 * Maps a state name onto the enum; returns null instead of throwing for null or unknown names.
	 */
	private static PlaybackState parseState(String stateText) {
		if (stateText == null)
			return null;
		try {
			return PlaybackState.valueOf(stateText);
		} catch (IllegalArgumentException e) {
			return null;
		}
	}
}
