/*
 * Runs in the background to bring the cache service's per-item records into line with the
 * Audio16931 playlist and with live playback. doInBackground walks the playlist off the UI thread.
 * It clears retention on cached items that should not be kept, starts queued downloads in offline
 * mode, and moves items between STOPPED, PLAYING, STREAMING and PAUSED. onPostExecute then runs on
 * the UI thread and refreshes the list adapter only when something was written. doInBackground
 * reads the activity field first thing, so it must be assigned before execute.
 */
package com.mivorio.dev15409.app62527;

import android.os.AsyncTask;
import android.widget.BaseAdapter;

final class CacheSyncTask3 extends AsyncTask {
    Audio16931 activity;

    // Brings the cache state of each playlist item in line with playback; returns whether anything changed.
    @Override
	protected final Object doInBackground(Object[] params) {
        int i;
        boolean changed = false;
        // With no playlist or no cache service, nothing is touched and the result is false.
        if (this.activity.playlist == null || this.activity.cacheService == null) {
            if (this.activity.playlist != null) {
                AudioCacheService service = this.activity.cacheService;
            }
        } else {
            boolean cacheEnabled = AppSettings.isRetentionEnabled();
            boolean cacheAheadEnabled = AppSettings.isOfflineModeEnabled();
            // Without an audio service there is no playback to mirror, so the else branch below
            // only does the retention pass.
            if (this.activity.audioService != null) {
                // active is true only when the service holds this same playlist. Otherwise each
                // item is compared against AudioItem.empty() instead of a real current track.
                boolean active = this.activity.playlist.matches(this.activity.audioService.getPlaylist());
                AudioItem activeAudio = active ? this.activity.audioService.getCurrentItem() : AudioItem.empty();
                int itemCount = this.activity.playlist.getCount();
                // isCancelled is checked before each item, so a cancelled run stops partway and
                // keeps the changes it has already made.
                for (i = 0; i < itemCount && !isCancelled(); i++) {
                    AudioItem audio = this.activity.playlist.getItem(i);
                    if (audio != null) {
                        String item = audio.getUri();
                        boolean isActiveAudio = AudioItem.isSameTrack(audio, activeAudio);
                        if (this.activity.cacheService.hasItem(item)) {
                            CacheItem cacheItem = this.activity.cacheService.getItem(item);
                            // This reads as: the item is cached, and either retention is off or
                            // Audio16931.isCached is false for this URI. Only then is retention
                            // cleared. Example: a cached item with retention on and isCached true
                            // keeps its retention.
                            if (!(!cacheItem.isCached() || (cacheEnabled && Audio16931.isCached(this.activity, item)))) {
                                this.activity.cacheService.setRetained(item, false);
                                changed = true;
                            }
                            CacheStatus state = cacheItem.getStatus();
                            // In offline mode, a QUEUED item is downloaded only if it is
                            // downloadable and not local. Starting a download does not set
                            // changed.
                            if (cacheAheadEnabled && state == CacheStatus.QUEUED) {
                                if (audio.isDownloadable() && !audio.getSourceType().isLocal()) {
                                    this.activity.cacheService.download(audio.getUri(), false, false);
                                }
                            } else if ((state == CacheStatus.PLAYING || state == CacheStatus.STREAMING) && (!active || !isActiveAudio)) {
                                this.activity.cacheService.setState(item, CacheStatus.STOPPED);
                                changed = true;
                            }
                        }
                        // The current track takes STREAMING, PLAYING or PAUSED from the service.
                        // Because changed is set every time, each run made while playing or paused
                        // refreshes the adapter.
                        if (active && isActiveAudio) {
                            if (this.activity.audioService.isPlaying()) {
                                if (this.activity.audioService.isStreaming()) {
                                    this.activity.cacheService.setState(item, CacheStatus.STREAMING);
                                    changed = true;
                                } else {
                                    this.activity.cacheService.setState(item, CacheStatus.PLAYING);
                                    changed = true;
                                }
                            } else if (this.activity.audioService.isPaused()) {
                                this.activity.cacheService.setState(item, CacheStatus.PAUSED);
                                changed = true;
                            }
                        }
                    }
                }
            } else {
                int count = this.activity.playlist.getCount();
                for (i = 0; i < count && !isCancelled(); i++) {
                    AudioItem audio = this.activity.playlist.getItem(i);
                    if (audio != null) {
                        String item = audio.getUri();
                        if (this.activity.cacheService.hasItem(item)) {
                            if (this.activity.cacheService.getItem(item).isCached() && (!cacheEnabled || !Audio16931.isCached(this.activity, item))) {
                                this.activity.cacheService.setRetained(item, false);
                                changed = true;
                            }
                        }
                    }
                }
            }
        }
		return new Boolean(changed);
	}

    @Override
    protected final void onCancelled() {
    }

    @Override
	protected final void onPostExecute(Object result) {
        Boolean isChanged = (Boolean) result;
        // This is skipped after cancellation or when nothing changed, so the list redraws only
        // after cache state was written.
        if (!isCancelled() && isChanged.booleanValue()) {
            BaseAdapter listAdapter = (BaseAdapter) this.activity.getListAdapter();
            if (listAdapter != null) {
                listAdapter.notifyDataSetChanged();
            }
        }
    }
}
