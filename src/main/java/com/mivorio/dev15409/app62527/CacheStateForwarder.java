/*
 * Relays each cache state change to the owning AudioCacheService: the change is broadcast first,
 * then passed to the service's listener if one is set.
 */
package com.mivorio.dev15409.app62527;

final class CacheStateForwarder implements CacheStateListener {
    final AudioCacheService service;

    CacheStateForwarder(AudioCacheService audioCacheService) {
        this.service = audioCacheService;
    }

    @Override
    public final void onStateChanged(String itemKey, CacheStatus newState) {
        this.service.broadcastStatus(itemKey, newState);
        if (this.service.listener != null) {
            this.service.listener.onStateChanged(itemKey, newState);
        }
    }
}
