package com.mivorio.dev15409.app62527;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

final class CacheServiceConnection2 implements ServiceConnection
{
	final Audio16927 player;
	
	CacheServiceConnection2( Audio16927 pPlayer )
	{
		player = pPlayer;
	}
	
	@Override
	public final void onServiceConnected( ComponentName componentName, IBinder serviceBinder )
	{
		player.cacheService = (AudioCacheService) ((ServiceBinder) serviceBinder).getService();
		player.cacheBound = true;
		// The cache is loaded from this file as soon as the service connects.
		player.cacheService.requestLoad( "Audio16927_cache.dat" );
		
		Audio16927.getPlayMode();
	}

	@Override
	public final void onServiceDisconnected( ComponentName componentName )
	{
		player.cacheBound = false;
		// The player is told about the lost cache service, but the cacheService reference itself
		// is not cleared here.
		player.clearCacheConnection();
		Audio16927.getPlayMode();
	}
}
