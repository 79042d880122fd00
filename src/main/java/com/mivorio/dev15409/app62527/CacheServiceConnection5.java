/*
 * Connects the player activity to the audio cache service. On connect it stores the service, marks
 * it bound and asks it to load the activity's cache file. On disconnect it clears the bound flag
 * and lets the activity drop the connection.
 */
package com.mivorio.dev15409.app62527;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

final class CacheServiceConnection5 implements ServiceConnection {
    final Audio6934 activity;

    CacheServiceConnection5(Audio6934 playerActivity) {
        this.activity = playerActivity;
    }

    @Override
	public final void onServiceConnected(ComponentName className, IBinder service) {
        // The binder must be a ServiceBinder that wraps an AudioCacheService, or these casts throw
        // ClassCastException.
        this.activity.cacheService = (AudioCacheService) ((ServiceBinder) service).getService();
        this.activity.cacheBound = true;
        this.activity.cacheService.requestLoad("Audio6934_cache.dat");
        Audio6934.getPlayMode();
    }

    @Override
    public final void onServiceDisconnected(ComponentName className) {
        this.activity.cacheBound = false;
        this.activity.clearCacheConnection();
        Audio6934.getPlayMode();
    }
}
