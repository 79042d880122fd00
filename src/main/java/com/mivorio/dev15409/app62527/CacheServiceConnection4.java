/*
 * Tracks the binding to an AudioCacheService for an Audio16931 screen. On connect it stores the
 * service, marks it bound and asks it to load the cache file. On disconnect it clears the bound
 * flag and the screen's cache connection.
 */
package com.mivorio.dev15409.app62527;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

final class CacheServiceConnection4
    implements ServiceConnection
{

    CacheServiceConnection4(Audio16931 audio16931)
    {
        audio = audio16931;
    }

    @Override
    public final void onServiceConnected(ComponentName componentname, IBinder ibinder)
    {
        Audio16931 audio16931 = audio;
        AudioCacheService audiocacheservice = (AudioCacheService)((ServiceBinder)ibinder).getService();
        audio16931.cacheService = audiocacheservice;
        audio.cacheServiceBound = true;
        // The load is requested on each connection, so a rebind loads the same file again.
        audio.cacheService.requestLoad("Audio16931_cache.dat");
        Audio16931.getPlayMode();
    }

    @Override
    public final void onServiceDisconnected(ComponentName componentname)
    {
        audio.cacheServiceBound = false;
        Audio16931.clearCacheConnection(audio);
        Audio16931.getPlayMode();
    }

    final Audio16931 audio;
}
