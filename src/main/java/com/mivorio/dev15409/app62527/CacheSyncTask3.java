package com.mivorio.dev15409.app62527;

import android.os.AsyncTask;
import android.widget.BaseAdapter;

final class CacheSyncTask3 extends AsyncTask {
    Audio16931 activity;

    // Brings the cache state of each playlist item in line with playback; returns whether anything changed.
    @Override
	protected final Object doInBackground(Object[] voidS) {
        int i;
        boolean changed = false;
        // With no playlist or no cache service bound there is nothing to reconcile, so the task
        // reports no change.
        if (this.activity.playlist == null || this.activity.cacheService == null) {
            if (this.activity.playlist != null) {
                AudioCacheService service = this.activity.cacheService;
            }
        } else {
            boolean cacheEnabled = AppSettings.isCacheEnabled();
            boolean cacheAheadEnabled = AppSettings.isCacheAheadEnabled();
            // Without a playback service no item can be playing, so only the retained flags are
            // checked in the else branch.
            if (this.activity.service != null) {
                boolean active = this.activity.playlist.isSame(this.activity.service.getPlaylist());
                // When this playlist is not the one the service plays, an empty item stands in so
                // no entry matches as active.
                AudioItem activeAudio = active ? this.activity.service.getCurrentItem() : AudioItem.empty();
                int itemCount = this.activity.playlist.size();
                for (i = 0; i < itemCount && !isCancelled(); i++) {
                    AudioItem audio = this.activity.playlist.get(i);
                    if (audio != null) {
                        String item = audio.getUrl();
                        boolean isActiveAudio = audio.isSame(activeAudio);
                        if (this.activity.cacheService.hasItem(item)) {
                            CacheItem cacheItem = this.activity.cacheService.getItem(item);
                            // Clears the retained flag unless caching is on and the item is still
                            // in use; items not retained are left alone.
                            if (!(!cacheItem.isRetained() || (cacheEnabled && this.activity.isItemInUse(item)))) {
                                this.activity.cacheService.setRetained(item, false);
                                changed = true;
                            }
                            CacheStatus state = cacheItem.getState();
                            // A queued item is only fetched when cache-ahead is on, and never for
                            // local sources or items marked not cacheable.
                            if (cacheAheadEnabled && state == CacheStatus.QUEUED) {
                                if (audio.isCacheable() && !audio.getSource().isLocal()) {
                                    this.activity.cacheService.download(audio.getUrl(), false, false);
                                }
                            } else if ((state == CacheStatus.PLAYING || state == CacheStatus.STREAMING) && (!active || !isActiveAudio)) {
                                this.activity.cacheService.setState(item, CacheStatus.STOPPED);
                                changed = true;
                            }
                        }
                        // The active item's state is set after the reset above, so it always ends
                        // up reflecting the current service state.
                        if (active && isActiveAudio) {
                            if (this.activity.service.isPlaying()) {
                                if (this.activity.service.isStreaming()) {
                                    this.activity.cacheService.setState(item, CacheStatus.STREAMING);
                                    changed = true;
                                } else {
                                    this.activity.cacheService.setState(item, CacheStatus.PLAYING);
                                    changed = true;
                                }
                            } else if (this.activity.service.isPaused()) {
                                this.activity.cacheService.setState(item, CacheStatus.PAUSED);
                                changed = true;
                            }
                        }
                    }
                }
            } else {
                int count = this.activity.playlist.size();
                for (i = 0; i < count && !isCancelled(); i++) {
                    AudioItem audio = this.activity.playlist.get(i);
                    if (audio != null) {
                        String item = audio.getUrl();
                        if (this.activity.cacheService.hasItem(item)) {
                            if (this.activity.cacheService.getItem(item).isRetained() && (!cacheEnabled || !this.activity.isItemInUse(item))) {
                                this.activity.cacheService.setRetained(item, false);
                                changed = true;
                            }
                        }
                    }
                }
            }
        }
		// The result is read back in onPostExecute to decide whether the list needs redrawing.
		return new Boolean(changed);
	}

    @Override
    protected final void onCancelled() {
    }

    @Override
	protected final void onPostExecute(Object result) {
        Boolean isChanged = (Boolean) result;
        // A cancelled task or an unchanged cache leaves the adapter untouched.
        if (!isCancelled() && isChanged.booleanValue()) {
            BaseAdapter listAdapter = (BaseAdapter) this.activity.getListAdapter();
            if (listAdapter != null) {
                listAdapter.notifyDataSetChanged();
            }
        }
    }
}
