/*
 * Callback that receives a cache entry's key together with its new CacheStatus.
 */
package com.mivorio.dev15409.app62527;

public interface CacheStateListener {
    public void onStateChanged(String key, CacheStatus state);
}
