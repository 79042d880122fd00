package com.mivorio.dev15409.app62527;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Turns the downloader's broadcasts into cache state changes, ignoring sources the current cache
 * has no item for.
 */
public class AudioCacheService$FileDownloaderReceiver extends BroadcastReceiver {
	final AudioCacheService service;

	public AudioCacheService$FileDownloaderReceiver(AudioCacheService service) {
		this.service = service;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		String action = intent.getAction();

		if ("com.mivorio.dev15409.app62527.FileDownloader.broadcast.DOWNLOADING".equals(action)) {
			String from = intent
					.getStringExtra("com.mivorio.dev15409.app62527.extra.FROM_URI");
			// service.cache is used without a null check, so a broadcast arriving after onDestroy
			// would throw.
			if (from != null && from.length() > 0 && service.cache.hasItem(from)) {
				String to = intent.getStringExtra("com.mivorio.dev15409.app62527.extra.TO_PATH");
				service.cache.setState(from, CacheStatus.DOWNLOADING);
				service.broadcastDownloading(from, to);
			}
		}
		// This is a separate if, not else-if, but the action can match only one branch, so at most
		// one branch runs.
		if ("com.mivorio.dev15409.app62527.FileDownloader.broadcast.DOWNLOADED".equals(action)) {
			String from = intent
					.getStringExtra("com.mivorio.dev15409.app62527.extra.FROM_URI");
			if (from != null && from.length() > 0 && service.cache.hasItem(from)) {
				String to = intent.getStringExtra("com.mivorio.dev15409.app62527.extra.TO_PATH");
				// Finished downloads are marked retained; deleteCache later resets this flag.
				service.cache.setRetained(from, true);
				service.cache.setState(from, CacheStatus.DOWNLOADED);
				boolean autoPlay = intent.getBooleanExtra("com.mivorio.dev15409.app62527.extra.AUTOPLAY", false);
				service.broadcastDownloaded(from, to, autoPlay);
			}
		} else if ("com.mivorio.dev15409.app62527.FileDownloader.broadcast.CANCELLED"
				.equals(action)) {
			String from = intent.getStringExtra("com.mivorio.dev15409.app62527.extra.FROM_URI");
			if (from != null && from.length() > 0 && service.cache.hasItem(from)) {
				service.cache.setState(from, CacheStatus.CANCELLED);
			}
		} else if ("com.mivorio.dev15409.app62527.FileDownloader.broadcast.ERROR".equals(action)) {
			String from = intent.getStringExtra("com.mivorio.dev15409.app62527.extra.FROM_URI");
			if (from != null && from.length() > 0 && service.cache.hasItem(from)) {
				service.cache.setState(from, CacheStatus.ERROR);
				String msg = intent.getStringExtra("com.mivorio.dev15409.app62527.extra.ERROR_MESSAGE");
				if (msg!=null && msg.length()>0) {
					// The message is passed in the FILE extra of the error broadcast, not as
					// ERROR_MESSAGE.
					service.broadcastFileError(msg);
				} else {
					service.broadcastError();
				}
			}
		}
	}
}
