/*
 * Binds the activity to its cache service. On connect it stores the service, marks it bound and
 * asks it to load a cache file named for this activity class. On disconnect it clears the bound
 * flag and the stored connection.
 */
package com.mivorio.dev15409.app62527;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

final class CacheServiceConnection3 implements ServiceConnection {
    final Audio16929 activity;

    CacheServiceConnection3(Audio16929 audio) {
        activity = audio;
    }

    @Override
    public final void onServiceConnected(ComponentName className, IBinder service) {
        // The binder must be a ServiceBinder whose service is an AudioCacheService; any other
        // binder throws ClassCastException here.
        activity.cacheService = (AudioCacheService) ((ServiceBinder) service).getService();
        activity.cacheServiceBound = true;
        // The bound flag is set before the load request, so code that checks it already sees the
        // service as ready.
        activity.cacheService.requestLoad("Audio16929_cache.dat");
        activity.getShuffleMode();
    }

    @Override
    public final void onServiceDisconnected(ComponentName className) {
        activity.cacheServiceBound = false;
        Audio16929.clearCacheConnection(activity);
        activity.getShuffleMode();
    }
}
