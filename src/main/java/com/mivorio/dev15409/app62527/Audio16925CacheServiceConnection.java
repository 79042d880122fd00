/*
 * Tracks the Audio16925 link to its cache service: on connect it takes the service from the
 * binder, sets cacheBound and asks the service to load "Audio16925_cache.dat"; on disconnect it
 * clears cacheBound and calls clearCacheConnection.
 */
package com.mivorio.dev15409.app62527;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

final class Audio16925CacheServiceConnection implements ServiceConnection {
    final Audio16925 audio;

    Audio16925CacheServiceConnection(Audio16925 audio) {
        this.audio = audio;
    }

    @Override
    public final void onServiceConnected(ComponentName name, IBinder service) {
        // The binder must be a ServiceBinder, or this cast throws ClassCastException.
        ServiceBinder serviceBinder = (ServiceBinder)service;

        audio.cacheService = (AudioCacheService)serviceBinder.getService();
        audio.cacheBound = true;

        audio.cacheService.requestLoad("Audio16925_cache.dat");

        Audio16925.getPlayMode();
    }

    @Override
    public final void onServiceDisconnected(ComponentName name) {
        audio.cacheBound = false;

        Audio16925.clearCacheConnection(audio);
        Audio16925.getPlayMode();
    }
}
