package com.mivorio.dev15409.app62527;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Receives the saver's results for service.savingFile; success, cancel and error all end the save
 * and then start any pending load.
 */
public class AudioCacheService$AudioCacheSaverReceiver extends BroadcastReceiver {
	final AudioCacheService service;

	public AudioCacheService$AudioCacheSaverReceiver(AudioCacheService service) {
		this.service = service;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		String action = intent.getAction();

		if ("com.mivorio.dev15409.app62527.AudioCacheSaver.broadcast.SAVED".equals(action)) {
			String file = intent.getStringExtra("com.mivorio.dev15409.app62527.extra.FILENAME");
			if (file != null && file.equals(service.savingFile)) {
				service.broadcastSaved(file);
				service.saving = false;
				service.savingFile = "";
				// The pending load starts only after the save ends, so the old cache is written
				// before it is replaced.
				if (service.pendingFile != null && service.pendingFile.length()>0) {
					service.loadCache(service.pendingFile);
					// loadCache has already cleared pendingFile when it matched; this also clears
					// it when loadCache skipped the load.
					service.pendingFile = "";
				}
			}
		} else if ("com.mivorio.dev15409.app62527.AudioCacheSaver.broadcast.CANCELLED".equals(action)) {
			String file = intent.getStringExtra("com.mivorio.dev15409.app62527.extra.FILENAME");
			if (file != null && file.equals(service.savingFile)) {
				service.broadcastCancelled(file);
				service.saving = false;
				service.savingFile = "";
				if (service.pendingFile != null && service.pendingFile.length()>0) {
					service.loadCache(service.pendingFile);
					service.pendingFile = "";
				}
			}
		} else if ("com.mivorio.dev15409.app62527.AudioCacheSaver.broadcast.ERROR".equals(action)) {
			String file = intent.getStringExtra("com.mivorio.dev15409.app62527.extra.FILENAME");
			if (file != null && file.equals(service.savingFile)) {
				service.broadcastError();
				service.saving = false;
				service.savingFile = "";
				if (service.pendingFile != null && service.pendingFile.length()>0) {
					service.loadCache(service.pendingFile);
					service.pendingFile = "";
				}
			}
		}
	}
}
