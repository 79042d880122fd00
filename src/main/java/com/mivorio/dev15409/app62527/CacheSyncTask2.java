/*
 * Background pass that brings the cache service's per-item flags in line with the playlist and
 * player. With a player service, it clears retention, stops stale playing or streaming marks,
 * queues offline downloads and writes the current track's play state. Without one, it only clears
 * retention. The result is a Boolean that says whether any flag changed, and onPostExecute uses it
 * to decide whether to redraw the list.
 */
package com.mivorio.dev15409.app62527;

import android.os.AsyncTask;
import android.widget.BaseAdapter;

final class CacheSyncTask2 extends AsyncTask {
    Audio16929 activity;

    @Override
    protected final Object doInBackground(Object... params) {
        AudioItem serviceItem;
        boolean changed = false;
        // With no playlist or no cache service there is nothing to sync, so the task reports no
        // change and the list is not redrawn.
        if (activity.playlist == null || activity.cacheService == null) {
            return new Boolean(false);
        }
        boolean useRetention = AppSettings.isRetentionEnabled();
        boolean offlineMode = AppSettings.isOfflineModeEnabled();
        if (activity.audioService != null) {
            // servicePlaying is true only when the player holds this same playlist; otherwise no
            // item here can be the one it is playing.
            boolean servicePlaying = activity.playlist.matches(activity.audioService.getPlaylist());
            if (servicePlaying) {
                serviceItem = activity.audioService.getCurrentItem();
            } else {
                serviceItem = AudioItem.empty();
            }
            int itemCount = activity.playlist.getCount();
            // The loop checks isCancelled before each item, so a cancelled task stops part way and
            // keeps the changes made so far.
            for (int i = 0; i < itemCount && !isCancelled(); i++) {
                AudioItem item = activity.playlist.getItem(i);
                if (item != null) {
                    String itemId = item.getUri();
                    // This is computed for every item, including items the cache service does not
                    // know, because the play-state step below runs whether or not the cache holds
                    // the item.
                    boolean isCurrentItem = AudioItem.isSameTrack(item, serviceItem);
                    if (activity.cacheService.hasItem(itemId)) {
                        CacheItem cacheItem = activity.cacheService.getItem(itemId);
                        if (cacheItem.isCached()) {
                            // Retention is dropped when retention is off in settings, or when the
                            // activity no longer reports the item as cached.
                            if (!useRetention || !Audio16929.isCached(activity, itemId)) {
                                activity.cacheService.setRetained(itemId, false);
                                changed = true;
                            }
                        }
                        CacheStatus status = cacheItem.getStatus();
                        // In offline mode a QUEUED item is never checked for stale play marks; it
                        // takes the download branch instead. For example, offline on, status
                        // QUEUED, downloadable and not local leads to download(uri, false, false).
                        if (!offlineMode || status != CacheStatus.QUEUED) {
                            // A PLAYING or STREAMING mark survives only on the track the player is
                            // actually on; every other item is reset to STOPPED.
                            if ((status == CacheStatus.PLAYING || status == CacheStatus.STREAMING) && (!servicePlaying || !isCurrentItem)) {
                                activity.cacheService.setState(itemId, CacheStatus.STOPPED);
                                changed = true;
                            }
                        } else if (item.isDownloadable() && !item.getSourceType().isLocal()) {
                            // Starting a download does not set changed, so this alone does not
                            // redraw the list.
                            activity.cacheService.download(item.getUri(), false, false);
                        }
                    }
                    if (servicePlaying) {
                        if (isCurrentItem) {
                            // Not playing and not paused leaves the state untouched. Playing
                            // splits into STREAMING or PLAYING according to isStreaming.
                            if (!activity.audioService.isPlaying()) {
                                if (activity.audioService.isPaused()) {
                                    activity.cacheService.setState(itemId, CacheStatus.PAUSED);
                                    changed = true;
                                }
                            } else if (activity.audioService.isStreaming()) {
                                activity.cacheService.setState(itemId, CacheStatus.STREAMING);
                                changed = true;
                            } else {
                                activity.cacheService.setState(itemId, CacheStatus.PLAYING);
                                changed = true;
                            }
                        }
                    }
                }
            }
            return new Boolean(changed);
        }
        // Without a player service no item can be marked as playing, so only the retention rule
        // from above is applied.
        int itemCount = activity.playlist.getCount();
        for (int i = 0; i < itemCount && !isCancelled(); i++) {
            AudioItem item = activity.playlist.getItem(i);
            if (item != null) {
                String itemId = item.getUri();
                if (activity.cacheService.hasItem(itemId)) {
                    // Items the cache service holds but that are not yet cached are skipped; only
                    // cached items can lose retention.
                    if (!activity.cacheService.getItem(itemId).isCached()) {
                        continue;
                    } else if (!useRetention || !Audio16929.isCached(activity, itemId)) {
                        activity.cacheService.setRetained(itemId, false);
                        changed = true;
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
        Boolean changed = (Boolean) result;
        // A cancelled task or a pass that changed nothing leaves the list as it is; the adapter
        // may also be null before the list is set up.
        if (!isCancelled() && changed.booleanValue()) {
            BaseAdapter adapter = (BaseAdapter) activity.getListAdapter();
            if (adapter != null) {
                adapter.notifyDataSetChanged();
            }
        }
    }
}
