/*
 * Background task that reconciles cache entries for the activity's playlist with retention
 * settings and the player's live state, then redraws the list if anything changed. With the audio
 * service bound, each item's retention is released unless auto-cache is on and isCached accepts
 * it. Queued items may be downloaded, stale playing or streaming states are stopped, and the
 * current player item gets PLAYING, STREAMING or PAUSED. Without the service, only the retention
 * release runs. onPostExecute notifies the adapter on the UI thread.
 */
package com.mivorio.dev15409.app62527;

import android.os.AsyncTask;
import android.widget.BaseAdapter;

final class CacheRefreshTask3 extends AsyncTask<Object, Object, Object> {
    /**
     * The constructor leaves this unset, so the caller must assign it before execute;
     * doInBackground dereferences it at once.
     */
    Audio7748 activity;

    CacheRefreshTask3() {
    }

    @Override
    protected final Object doInBackground(Object[] params) {
        boolean anyChanges = false;
        if (this.activity.playlist != null && this.activity.cacheService != null) {
            boolean autoCacheEnabled = AppSettings.isRetentionEnabled();
            boolean downloadQueuedItems = AppSettings.isOfflineModeEnabled();
            int index;
            AudioItem item;
            String itemKey;
            if (this.activity.audioService != null) {
                // Live player state is used only when the service is playing this same playlist.
                // Otherwise playingItem is AudioItem.empty(), and the live-state block below is
                // skipped because useRealTimeState is false.
                boolean useRealTimeState = this.activity.playlist.matches(this.activity.audioService.getPlaylist());
                AudioItem playingItem = useRealTimeState ? this.activity.audioService.getCurrentItem() : AudioItem.empty();
                int itemsCount = this.activity.playlist.getCount();
                // isCancelled is checked on every iteration, so a cancel stops the scan between
                // items rather than after the whole playlist.
                for (index = 0; index < itemsCount && !isCancelled(); index++) {
                    item = this.activity.playlist.getItem(index);
                    if (item != null) {
                        itemKey = item.getUri();
                        boolean playerItem = AudioItem.isSameTrack(item, playingItem);
                        if (this.activity.cacheService.hasItem(itemKey)) {
                            CacheItem cacheItem = this.activity.cacheService.getItem(itemKey);
                            if (cacheItem.isCached()) {
                                // Retained items stay retained only while auto-cache is on and
                                // isCached accepts the key; all others are released.
                                boolean skipItem = autoCacheEnabled && Audio7748.isCached(this.activity, itemKey);
                                if (!skipItem) {
                                    this.activity.cacheService.setRetained(itemKey, false);
                                    anyChanges = true;
                                }
                            }
                            CacheStatus currentState = cacheItem.getStatus();
                            if (downloadQueuedItems && currentState == CacheStatus.QUEUED) {
                                if (item.isDownloadable() && !item.getSourceType().isLocal()) {
                                    this.activity.cacheService.download(item.getUri(), false, false);
                                }
                            } else if ((currentState == CacheStatus.PLAYING || currentState == CacheStatus.STREAMING) && (!useRealTimeState || !playerItem)) {
                                this.activity.cacheService.setState(itemKey, CacheStatus.STOPPED);
                                anyChanges = true;
                            }
                        }
                        // This runs after the stale-state pass and even when hasItem was false for
                        // the key. A playing item becomes STREAMING or PLAYING, a paused item
                        // becomes PAUSED, and any other state is left unchanged.
                        if (useRealTimeState && playerItem) {
                            if (this.activity.audioService.isPlaying()) {
                                if (this.activity.audioService.isStreaming()) {
                                    this.activity.cacheService.setState(itemKey, CacheStatus.STREAMING);
                                    anyChanges = true;
                                } else {
                                    this.activity.cacheService.setState(itemKey, CacheStatus.PLAYING);
                                    anyChanges = true;
                                }
                            } else if (this.activity.audioService.isPaused()) {
                                this.activity.cacheService.setState(itemKey, CacheStatus.PAUSED);
                                anyChanges = true;
                            }
                        }
                    }
                }
            } else {
                int count = this.activity.playlist.getCount();
                for (index = 0; index < count && !isCancelled(); index++) {
                    item = this.activity.playlist.getItem(index);
                    if (item != null) {
                        itemKey = item.getUri();
                        // This applies the same retention rule as the bound branch, folded into
                        // one condition.
                        if (this.activity.cacheService.hasItem(itemKey) && this.activity.cacheService.getItem(itemKey).isCached() && (!autoCacheEnabled || !Audio7748.isCached(this.activity, itemKey))) {
                            this.activity.cacheService.setRetained(itemKey, false);
                            anyChanges = true;
                        }
                    }
                }
            }
        }
        // The flag is boxed because the generic result type is Object; onPostExecute unboxes it.
        return new Boolean(anyChanges);
    }

    @Override
    protected final void onCancelled() {
    }

    @Override
    protected final void onPostExecute(Object result) {
        boolean changes = ((Boolean) result).booleanValue();
        // Nothing is redrawn after a cancellation or when no entry changed.
        if (!isCancelled() && changes) {
            BaseAdapter listAdapter = (BaseAdapter) this.activity.getListAdapter();
            if (listAdapter != null) {
                listAdapter.notifyDataSetChanged();
            }
        }
    }
}
