/*
 * Requests and gives up audio focus for the player service, and reacts to focus changes by writing
 * the service's focusState and pausing it.
 */
package com.mivorio.dev15409.app62527;

import android.content.Context;
import android.media.AudioManager;

/**
 * Asks for audio focus for the player service and pauses it when another app takes the focus.
 */
final class AudioFocusHelper implements AudioManager.OnAudioFocusChangeListener
{
	private final AudioManager audioManager;
	private final AudioService service;

	AudioFocusHelper(Context context, AudioService service)
	{
		this.audioManager = (AudioManager)context.getSystemService(Context.AUDIO_SERVICE);
		this.service = service;
	}

	boolean requestFocus(int streamType)
	{
		// True only when the request is granted at once; this object then receives later focus
		// changes.
		return audioManager.requestAudioFocus(this, streamType, AudioManager.AUDIOFOCUS_GAIN) == AudioManager.AUDIOFOCUS_REQUEST_GRANTED;
	}

	void abandonFocus()
	{
		audioManager.abandonAudioFocus(this);
	}

	@Override
	public void onAudioFocusChange(int focusChange)
	{
		// Both permanent and transient losses pause playback. Other changes, such as a duckable
		// loss, are ignored, and regaining focus only records it without resuming.
		if (focusChange == AudioManager.AUDIOFOCUS_LOSS || focusChange == AudioManager.AUDIOFOCUS_LOSS_TRANSIENT)
		{
			service.focusState = FocusState.NoFocus;
			service.pausePlayback();
		}
		else if (focusChange == AudioManager.AUDIOFOCUS_GAIN)
			service.focusState = FocusState.Focused;
	}
}
