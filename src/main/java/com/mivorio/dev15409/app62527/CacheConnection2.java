/*
 * Binds Audio12445 to the cache service. On connect it stores the AudioCacheService from the
 * ServiceBinder, sets cacheServiceBound and requests a load of Audio12445_cache.dat. On disconnect
 * it clears the flag and hands the reset to Audio12445.clearCacheConnection.
 */
package com.mivorio.dev15409.app62527;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

final class CacheConnection2 implements ServiceConnection
{ // Used to initialize the caching service.
	final Audio12445 activity;
	
	CacheConnection2(Audio12445 act)
	{
		activity = act;
	}
	
	@Override
	public final void onServiceConnected(ComponentName name,
			IBinder service)
	{
		activity.cacheService = (AudioCacheService)((ServiceBinder)service).getService();
		activity.cacheServiceBound = true;
		activity.cacheService.requestLoad("Audio12445_cache.dat");
		
		Audio12445.getPlayMode();
	}

	@Override
	public final void onServiceDisconnected(ComponentName name)
	{
		activity.cacheServiceBound = false;
		Audio12445.clearCacheConnection(activity);
		Audio12445.getPlayMode();
	}
}
