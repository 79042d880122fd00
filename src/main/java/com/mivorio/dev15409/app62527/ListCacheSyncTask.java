/*
 * Runs in the background to reconcile the cache service's per-item records with the Audio6934
 * playlist and the playing service. On a worker thread, doInBackground clears stale retention,
 * starts queued downloads in offline mode, and syncs each item's playback status. It returns
 * whether any record was written. onPostExecute runs on the UI thread and redraws the list only in
 * that case. Because the activity field is read as soon as the task runs, it has to be set before
 * execute.
 */
package com.mivorio.dev15409.app62527;

import android.os.AsyncTask;
import android.widget.BaseAdapter;

final class ListCacheSyncTask extends AsyncTask {
    /**
     * Supplies the playlist, the cache service and the audio service. All three are read directly
     * from it on the worker thread.
     */
    Audio6934 activity;

    // Brings the cache state of each playlist item in line with playback; returns whether anything changed.
    @Override
	protected final Object doInBackground(Object[] params) {
        boolean changed;
        // If either the playlist or the cache service is missing, nothing is touched and false is
        // returned.
        if (this.activity.playlist == null || this.activity.cacheService == null) {
            if (this.activity.playlist != null) {
                AudioCacheService service = this.activity.cacheService;
            }
            changed = false;
        } else {
            boolean updated;
            boolean cacheEnabled = AppSettings.isRetentionEnabled();
            boolean cacheAheadEnabled = AppSettings.isOfflineModeEnabled();
            // Without a bound audio service, only the retention pass in the else branch runs.
            if (this.activity.service != null) {
                // The playlist counts as active only when the service holds a matching playlist.
                // Otherwise items are compared against AudioItem.empty().
                boolean active = this.activity.playlist.matches(this.activity.service.getPlaylist());
                AudioItem activeAudio = active ? this.activity.service.getCurrentItem() : AudioItem.empty();
                int itemCount = this.activity.playlist.getCount();
                updated = false;
                // Checking isCancelled per item lets a cancelled run stop early. Writes already
                // made stay in place.
                for (int i = 0; i < itemCount && !isCancelled(); i++) {
                    AudioItem audio = this.activity.playlist.getItem(i);
                    if (audio != null) {
                        String item = audio.getUri();
                        boolean isActiveAudio = AudioItem.isSameTrack(audio, activeAudio);
                        if (this.activity.cacheService.hasItem(item)) {
                            CacheItem cacheItem = this.activity.cacheService.getItem(item);
                            // Retention is cleared when the item is cached and either retention is
                            // disabled or Audio6934.isCached is false for its URI. Example:
                            // cached, retention disabled, clears retention.
                            if (!(!cacheItem.isCached() || (cacheEnabled && Audio6934.isCached(this.activity, item)))) {
                                this.activity.cacheService.setRetained(item, false);
                                updated = true;
                            }
                            CacheStatus state = cacheItem.getStatus();
                            // In offline mode, a QUEUED remote, downloadable item starts
                            // downloading. This path leaves updated unchanged.
                            if (cacheAheadEnabled && state == CacheStatus.QUEUED) {
                                if (audio.isDownloadable() && !audio.getSourceType().isLocal()) {
                                    this.activity.cacheService.download(audio.getUri(), false, false);
                                }
                            } else if ((state == CacheStatus.PLAYING || state == CacheStatus.STREAMING) && (!active || !isActiveAudio)) {
                                this.activity.cacheService.setState(item, CacheStatus.STOPPED);
                                updated = true;
                            }
                        }
                        // The current track's state comes from the service: STREAMING or PLAYING
                        // while playing, PAUSED when paused, unchanged otherwise. Each of these
                        // writes sets updated, so the adapter refreshes on every run during
                        // playback.
                        if (active && isActiveAudio) {
                            if (this.activity.service.isPlaying()) {
                                if (this.activity.service.isStreaming()) {
                                    this.activity.cacheService.setState(item, CacheStatus.STREAMING);
                                    updated = true;
                                } else {
                                    this.activity.cacheService.setState(item, CacheStatus.PLAYING);
                                    updated = true;
                                }
                            } else if (this.activity.service.isPaused()) {
                                this.activity.cacheService.setState(item, CacheStatus.PAUSED);
                                updated = true;
                            }
                        }
                    }
                }
            } else {
                int count = this.activity.playlist.getCount();
                updated = false;
                for (int i = 0; i < count && !isCancelled(); i++) {
                    AudioItem audio = this.activity.playlist.getItem(i);
                    if (audio != null) {
                        String item = audio.getUri();
                        if (this.activity.cacheService.hasItem(item)) {
                            if (this.activity.cacheService.getItem(item).isCached() && (!cacheEnabled || !Audio6934.isCached(this.activity, item))) {
                                this.activity.cacheService.setRetained(item, false);
                                updated = true;
                            }
                        }
                    }
                }
            }
            changed = updated;
        }
        return new Boolean(changed);
    }

    @Override
	protected final void onCancelled() {
    }

    @Override
    protected final void onPostExecute(Object result) {
        Boolean isChanged = (Boolean) result;
        // Nothing is redrawn after cancellation or when no record changed.
        if (!isCancelled() && isChanged.booleanValue()) {
            BaseAdapter listAdapter = (BaseAdapter) this.activity.getListAdapter();
            if (listAdapter != null) {
                listAdapter.notifyDataSetChanged();
            }
        }
    }
}
