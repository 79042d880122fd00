/*
 * Background pass that brings the cache service's per-item records in line with the owner's
 * playlist and current playback, returning whether anything changed so the UI thread can redraw
 * the list. With an audio service it drops stale retained flags, starts queued downloads in
 * offline mode, stops records of tracks no longer playing, and marks the current track STREAMING,
 * PLAYING or PAUSED. Without one, only stale retained flags are dropped. The owner field must be
 * set before execute, since the constructor leaves it null.
 */
package com.mivorio.dev15409.app62527;

import android.os.AsyncTask;
import android.widget.BaseAdapter;

final class CacheStateRefreshTask extends AsyncTask
{

    CacheStateRefreshTask()
    {
    }

    @Override
    protected final Object doInBackground(Object params[])
    {
        boolean changed;
        // With no playlist or no cache service there is nothing to reconcile, so the result is
        // false and the list is not redrawn.
        if(owner.playlist == null || owner.cacheService == null)
        {
            changed = false;
        } else
        {
            boolean cachingEnabled = AppSettings.isRetentionEnabled();
            boolean autoDownload = AppSettings.isOfflineModeEnabled();
            changed = false;
            if(owner.audioService != null)
            {
                // When the owner's playlist is not the one the service holds, the comparison item
                // is AudioItem.empty(), so no entry counts as current and every PLAYING or
                // STREAMING record is reset to STOPPED.
                boolean isCurrentPlaylist = owner.playlist.matches(owner.audioService.getPlaylist());
                AudioItem currentItem = isCurrentPlaylist ? owner.audioService.getCurrentItem() : AudioItem.empty();
                int count = owner.playlist.getCount();
                // isCancelled() is checked before each item, so a cancel stops the pass between
                // items while changes already made stay applied.
                for(int i = 0; i < count && !isCancelled(); i++)
                {
                    AudioItem item = owner.playlist.getItem(i);
                    if(item != null)
                    {
                        String uri = item.getUri();
                        boolean isCurrentItem = AudioItem.isSameTrack(item, currentItem);
                        if(owner.cacheService.hasItem(uri))
                        {
                            CacheItem cacheItem = owner.cacheService.getItem(uri);
                            // Drop the cached flag unless caching is on and the cached copy is still usable
                            if(cacheItem.isCached() && !(cachingEnabled && Audio16930.isCached(owner, uri)))
                            {
                                owner.cacheService.setRetained(uri, false);
                                changed = true;
                            }
                            CacheStatus cacheState = cacheItem.getStatus();
                            // Queued items are downloaded only in offline mode, and only if
                            // downloadable and not from a local source; starting a download does
                            // not set changed.
                            if(autoDownload && cacheState == CacheStatus.QUEUED)
                            {
                                if(item.isDownloadable() && !item.getSourceType().isLocal())
                                    owner.cacheService.download(item.getUri(), false, false);
                            } else
                            if((cacheState == CacheStatus.PLAYING || cacheState == CacheStatus.STREAMING) && (!isCurrentPlaylist || !isCurrentItem))
                            {
                                owner.cacheService.setState(uri, CacheStatus.STOPPED);
                                changed = true;
                            }
                        }
                        // For the current track the record is set to the live playback state; when
                        // the service is neither playing nor paused, the record keeps whatever
                        // state it had.
                        if(isCurrentPlaylist && isCurrentItem)
                        {
                            if(owner.audioService.isPlaying())
                            {
                                if(owner.audioService.isStreaming())
                                {
                                    owner.cacheService.setState(uri, CacheStatus.STREAMING);
                                    changed = true;
                                } else
                                {
                                    owner.cacheService.setState(uri, CacheStatus.PLAYING);
                                    changed = true;
                                }
                            } else
                            if(owner.audioService.isPaused())
                            {
                                owner.cacheService.setState(uri, CacheStatus.PAUSED);
                                changed = true;
                            }
                        }
                    }
                }
            } else
            {
                // Without an audio service there is no current track, so only the retained flag is
                // reconciled and playback states are left alone.
                int count = owner.playlist.getCount();
                for(int i = 0; i < count && !isCancelled(); i++)
                {
                    AudioItem item = owner.playlist.getItem(i);
                    if(item != null)
                    {
                        String uri = item.getUri();
                        if(owner.cacheService.hasItem(uri) && owner.cacheService.getItem(uri).isCached() && !(cachingEnabled && Audio16930.isCached(owner, uri)))
                        {
                            owner.cacheService.setRetained(uri, false);
                            changed = true;
                        }
                    }
                }

            }
        }
        return new Boolean(changed);
    }

    @Override
    protected final void onCancelled()
    {
    }

    @Override
    protected final void onPostExecute(Object result)
    {
        Boolean changed = (Boolean)result;
        // The list is redrawn only when the pass reported a change, through notifyDataSetChanged
        // on the adapter if one is set.
        if(!isCancelled() && changed.booleanValue())
        {
            BaseAdapter adapter = (BaseAdapter)owner.getListAdapter();
            if(adapter != null)
                adapter.notifyDataSetChanged();
        }
    }

    Audio16930 owner;
}
