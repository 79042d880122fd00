/*
 * Service connection for Audio11258's cache service. On connect it stores the AudioCacheService
 * taken from the ServiceBinder, marks it bound and asks it to load Audio11258_cache.dat. On
 * disconnect it clears the bound flag and lets Audio11258.clearCacheConnection reset the
 * connection.
 */
package com.mivorio.dev15409.app62527;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

final class CacheConnection implements ServiceConnection
{
	final Audio11258 activity;
	
	CacheConnection(Audio11258 act)
	{
		activity = act;
	}
	
	@Override
	public final void onServiceConnected(ComponentName name,
			IBinder service)
	{
		activity.cacheService = (AudioCacheService)((ServiceBinder)service).getService();
		activity.cacheServiceBound = true;
		activity.cacheService.requestLoad("Audio11258_cache.dat");
		
		Audio11258.getPlayMode();
	}

	@Override
	public final void onServiceDisconnected(ComponentName name)
	{
		activity.cacheServiceBound = false;
		Audio11258.clearCacheConnection(activity);
		Audio11258.getPlayMode();
	}
}
