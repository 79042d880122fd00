/*
 * Reconciles the cache entry of each playlist item with the settings and the playback service in
 * doInBackground, returning whether any entry changed, and onPostExecute then refreshes the list
 * adapter. The audio field has to be assigned before execute, since both methods use it without a
 * null check. Cached entries lose retention unless protected; with an audioService present, queued
 * entries may start downloading, stale PLAYING or STREAMING entries become STOPPED, and the
 * current item takes its state from the service.
 */
package com.mivorio.dev15409.app62527;

import android.os.AsyncTask;
import android.widget.BaseAdapter;

final class CacheStateSyncTask extends AsyncTask {
    Audio12445 audio;

    @Override
    protected final Object doInBackground(Object[] params) {
        boolean cacheDataUpdated = false;

        // Without a playlist or a cache service nothing is touched and false comes back, so the
        // adapter is not refreshed.
        if ((audio.playlist != null) && (audio.cacheService != null)) {
            boolean hasCurrentItem = false;
            boolean isNetworkConnected = AppSettings.isRetentionEnabled();
            boolean isWiFiConnected = AppSettings.isOfflineModeEnabled();

            AudioItem currentItem;

            if (audio.audioService != null) {
                // hasCurrentItem is true only when the service plays a playlist matching this one;
                // otherwise currentItem is AudioItem.empty() and the current-item branches stay
                // off.
                hasCurrentItem = audio.playlist.matches(audio.audioService.getPlaylist());
                currentItem = hasCurrentItem ? audio.audioService.getCurrentItem() : AudioItem.empty();

                for (int i = 0, l = audio.playlist.getCount(); i < l; i++) {
                    // Cancellation is checked before each item, so a cancelled run stops between
                    // items with whatever it has already changed.
                    if (isCancelled()) {
                        break;
                    }

                    AudioItem item = audio.playlist.getItem(i);

                    if (item != null) {
                        String cacheID = item.getUri();
                        boolean isSameItem = AudioItem.isSameTrack(item, currentItem);

                        if (audio.cacheService.hasItem(cacheID)) {
                            CacheItem cacheItem = audio.cacheService.getItem(cacheID);

                            if (cacheItem.isCached()) {
                                // Retention survives only if isNetworkConnected is true and
                                // Audio12445.isCached reports this ID; with that flag false, each
                                // cached item reached is unretained.
                                boolean isItemProtected = isNetworkConnected
                                                          && Audio12445.isCached(audio,
                                                                                        cacheID);

                                if (!isItemProtected) {
                                    audio.cacheService.setRetained(cacheID, false);
                                    cacheDataUpdated = true;
                                }
                            }

                            CacheStatus currentState = cacheItem.getStatus();

                            // A QUEUED entry is downloaded only when isWiFiConnected is true and
                            // the item is downloadable and not local; the download call does not
                            // set cacheDataUpdated.
                            if (isWiFiConnected && (currentState == CacheStatus.QUEUED)) {
                                if (item.isDownloadable() && !item.getSourceType().isLocal()) {
                                    audio.cacheService.download(item.getUri(),
                                                                     false,
                                                                     false);
                                }
                            } else if (((currentState == CacheStatus.PLAYING) || (currentState == CacheStatus.STREAMING))
                                       && (!hasCurrentItem || !isSameItem)) {
                                // A PLAYING or STREAMING entry that is not the service's current
                                // item is reset to STOPPED.
                                audio.cacheService.setState(cacheID, CacheStatus.STOPPED);

                                cacheDataUpdated = true;
                            }
                        }

                        // Runs after that reset, and even when the cache had no entry, so the
                        // current item ends STREAMING, PLAYING or PAUSED; if the service is
                        // neither playing nor paused, the item's state is unchanged.
                        if (hasCurrentItem && isSameItem) {
                            boolean isItemPlaying = audio.audioService.isPlaying();

                            if (isItemPlaying) {
                                if (audio.audioService.isStreaming()) {
                                    audio.cacheService.setState(cacheID, CacheStatus.STREAMING);

                                    cacheDataUpdated = true;
                                } else {
                                    audio.cacheService.setState(cacheID, CacheStatus.PLAYING);

                                    cacheDataUpdated = true;
                                }
                            } else if (audio.audioService.isPaused()) {
                                audio.cacheService.setState(cacheID, CacheStatus.PAUSED);

                                cacheDataUpdated = true;
                            }
                        }
                    }
                }
            } else {
                // With no audio service only the retention pass runs; states and downloads are
                // left alone.
                for (int i = 0, l = audio.playlist.getCount(); i < l; i++) {
                    if (isCancelled()) {
                        break;
                    }

                    AudioItem item = audio.playlist.getItem(i);

                    if (item != null) {
                        String cacheID = item.getUri();

                        if (audio.cacheService.hasItem(cacheID)) {
                            CacheItem cacheItem = audio.cacheService.getItem(cacheID);

                            if (cacheItem.isCached()) {
                                boolean isItemProtected = isNetworkConnected
                                                          && Audio12445.isCached(audio,
                                                                                        cacheID);

                                if (!isItemProtected) {
                                    audio.cacheService.setRetained(cacheID, false);
                                    cacheDataUpdated = true;
                                }
                            }
                        }
                    }
                }
            }
        }

        // Never null, so unboxing it in onPostExecute cannot throw.
        return new Boolean(cacheDataUpdated);
    }

    @Override
    protected final void onCancelled() {
        ;
    }

    @Override
    protected final void onPostExecute(Object result) {
        Boolean cacheDataUpdated = (Boolean)result;

        // A refresh needs an uncancelled run that changed at least one entry.
        if (!isCancelled() && cacheDataUpdated) {
            BaseAdapter adapter = (BaseAdapter)audio.getListAdapter();

            if (adapter != null) {
                adapter.notifyDataSetChanged();
            }
        }
    }
}
