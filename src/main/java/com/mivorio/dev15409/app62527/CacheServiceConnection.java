package com.mivorio.dev15409.app62527;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

/**
 * Stores the bound cache service on the activity and loads the cache file as soon as it connects.
 */
final class CacheServiceConnection implements ServiceConnection {
	final Audio11256 activity;
	
	CacheServiceConnection(Audio11256 activity) {
		super();
		this.activity = activity;
	}
	
	@Override
	public final void onServiceConnected(ComponentName cn, IBinder service) {
		// This is called when the connection with the service has been
		// established, giving us the service object we can use to
		// interact with the service.  Because we have bound to a explicit
		// service that we know is running in our own process, we can
		// cast its IBinder to a concrete class and directly access it.
		activity.cacheService = (AudioCacheService) ((ServiceBinder) service).getService();
		
		activity.cacheServiceBound = true;
		
		// Loading happens only after the service reference is set, so it goes to the live service.
		activity.cacheService.loadCache("Audio11256_cache.dat");
		Audio11256.getPlayMode();
	}
	
	@Override
	public final void onServiceDisconnected(ComponentName className) {
		// This is called when the connection with the service has been
		// unexpectedly disconnected -- that is, its process crashed.
		// Because it is running in our same process, we should never
		// see this happen.
		activity.cacheServiceBound = false;
		// Clears the activity's cache service reference so a dead service is not used.
		Audio11256.clearCacheConnection(activity);
		Audio11256.getPlayMode();
	}
}
