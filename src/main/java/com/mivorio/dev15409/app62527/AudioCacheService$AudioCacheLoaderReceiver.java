package com.mivorio.dev15409.app62527;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Receives the loader's results and applies them only when the file name matches
 * service.loadingFile.
 */
public class AudioCacheService$AudioCacheLoaderReceiver extends BroadcastReceiver {
	final AudioCacheService service;

	public AudioCacheService$AudioCacheLoaderReceiver(AudioCacheService service) {
		this.service = service;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		String action = intent.getAction();

		if ("com.mivorio.dev15409.app62527.AudioCacheLoader.broadcast.LOADED"
				.equals(action)) {
			String file = intent.getStringExtra("com.mivorio.dev15409.app62527.extra.FILENAME");
			if (file != null && file.equals(service.loadingFile)) {
				service.loadedFile = file;
				// The loaded map replaces the service cache; a null extra would make the
				// addListener call below throw.
				service.cache = (AudioCacheMap) intent
						.getParcelableExtra("com.mivorio.dev15409.app62527.extra.AUDIO_CACHE");
				if (file.equals(service.pendingFile)) {
					service.pendingFile = "";
				}
				// The listener is attached to the new map, because the old map's listener does not
				// carry over.
				service.cache.addListener(new ReceiverStateForwarder(this));
				service.broadcastLoaded(file);
				service.loading = false;
				service.loadingFile = "";
			}
		} else if ("com.mivorio.dev15409.app62527.AudioCacheLoader.broadcast.CANCELLED"
				.equals(action)) {
			String file = intent.getStringExtra("com.mivorio.dev15409.app62527.extra.FILENAME");
			if (file != null && file.equals(service.loadingFile)) {
				service.broadcastCancelled(file);
				service.loading = false;
				service.loadingFile = "";
			}
		} else if ("com.mivorio.dev15409.app62527.AudioCacheLoader.broadcast.ERROR"
				.equals(action)) {
			String file = intent.getStringExtra("com.mivorio.dev15409.app62527.extra.FILENAME");
			if (file != null && file.equals(service.loadingFile)) {
				service.broadcastError();
				service.loading = false;
				service.loadingFile = "";
			}
		}
	}
}
