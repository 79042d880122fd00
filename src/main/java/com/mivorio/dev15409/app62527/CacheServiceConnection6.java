/*
 * Tracks the cache service binding for the activity. On connect it stores the service, marks it
 * bound and asks it to load the named cache file. On disconnect it clears the bound flag and has
 * the activity drop its cache connection.
 */
package com.mivorio.dev15409.app62527;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

final class CacheServiceConnection6 implements ServiceConnection {
    final Audio7748 activity;

    CacheServiceConnection6(Audio7748 audio) {
        this.activity = audio;
    }

    @Override
    public final void onServiceConnected(ComponentName name, IBinder service) {
        this.activity.cacheService = (AudioCacheService) ((ServiceBinder) service).getService();
        this.activity.cacheServiceBound = true;
        this.activity.cacheService.requestLoad("Audio7748_cache.dat");
        Audio7748.getPlayMode();
    }

    @Override
    public final void onServiceDisconnected(ComponentName name) {
        this.activity.cacheServiceBound = false;
        Audio7748.clearCacheConnection(this.activity);
        Audio7748.getPlayMode();
    }
}
