/*
 * Relays cache state changes seen by the loader receiver to its AudioCacheService. It broadcasts
 * first and then calls the service's listener if one is set, the same order CacheStateForwarder
 * uses.
 */
package com.mivorio.dev15409.app62527;

final class ReceiverStateForwarder implements CacheStateListener {
    final AudioCacheService.AudioCacheLoaderReceiver receiver;

    ReceiverStateForwarder(AudioCacheService.AudioCacheLoaderReceiver receiver) {
        this.receiver = receiver;
    }

    @Override
    public final void onStateChanged(String itemKey, CacheStatus newState) {
        this.receiver.service.broadcastStatus(itemKey, newState);
        if (this.receiver.service.listener != null) {
            this.receiver.service.listener.onStateChanged(itemKey, newState);
        }
    }
}
