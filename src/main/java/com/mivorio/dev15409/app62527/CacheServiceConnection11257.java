/*
 * Tracks the player's binding to the cache service. On connect it stores the service, marks it
 * bound and asks it to load a fixed data file. On disconnect it clears the bound flag and the
 * player's cache connection.
 */
package com.mivorio.dev15409.app62527;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

final class CacheServiceConnection11257
  implements ServiceConnection
{
  final Audio11257 player;

  CacheServiceConnection11257(Audio11257 player)
  {
    this.player = player;
  }

  @Override
  public final void onServiceConnected(ComponentName name, IBinder binder)
  {
    // The binder must be a ServiceBinder whose service is an AudioCacheService; anything else
    // fails the cast with ClassCastException.
    this.player.cacheService = ((AudioCacheService)((ServiceBinder)binder).getService());
    this.player.cacheServiceBound = true;
    // requestLoad is called only after cacheService is assigned and marked bound.
    this.player.cacheService.requestLoad("Audio11257_cache.dat");
    Audio11257.getPlayMode();
  }

  @Override
  public final void onServiceDisconnected(ComponentName name)
  {
    this.player.cacheServiceBound = false;
    Audio11257.clearCacheConnection(this.player);
    Audio11257.getPlayMode();
  }
}
