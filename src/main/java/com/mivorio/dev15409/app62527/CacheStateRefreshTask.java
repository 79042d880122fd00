package com.mivorio.dev15409.app62527;

import android.os.AsyncTask;
import android.widget.BaseAdapter;

/**
 * Brings the cache service's flags and states into line with the settings and current playback.
 * Returns true when any entry changed.
 */
final class CacheStateRefreshTask extends AsyncTask
{

    CacheStateRefreshTask()
    {
    }

    @Override
    protected final Object doInBackground(Object aobj[])
    {
        boolean changed;
        // Without a playlist or a cache service nothing can be checked, so the result is "no
        // change".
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
                boolean isCurrentPlaylist = owner.playlist.matches(owner.audioService.getPlaylist());
                // When this playlist is not the one playing, the empty item stands in, so no entry
                // matches as current.
                AudioItem currentItem = isCurrentPlaylist ? owner.audioService.getCurrentItem() : AudioItem.empty();
                int count = owner.playlist.getCount();
                // The loop checks for cancellation before each item and stops early once
                // cancelled.
                for(int k = 0; k < count && !isCancelled(); k++)
                {
                    AudioItem audioitem = owner.playlist.getItem(k);
                    if(audioitem != null)
                    {
                        String s = audioitem.getUri();
                        boolean isCurrentItem = AudioItem.isSameTrack(audioitem, currentItem);
                        if(owner.cacheService.hasItem(s))
                        {
                            CacheItem cacheitem = owner.cacheService.getItem(s);
                            // Drop the cached flag unless caching is on and the cached copy is still usable
                            if(cacheitem.isCached() && !(cachingEnabled && Audio16930.isCached(owner, s)))
                            {
                                owner.cacheService.setRetained(s, false);
                                changed = true;
                            }
                            CacheStatus cachestate = cacheitem.getStatus();
                            // Queued entries are only started when auto-download is on, and never
                            // for local items.
                            if(autoDownload && cachestate == CacheStatus.QUEUED)
                            {
                                if(audioitem.isDownloadable() && !audioitem.getSourceType().isLocal())
                                    owner.cacheService.download(audioitem.getUri(), false, false);
                            } else
                            if((cachestate == CacheStatus.PLAYING || cachestate == CacheStatus.STREAMING) && (!isCurrentPlaylist || !isCurrentItem))
                            {
                                owner.cacheService.setState(s, CacheStatus.STOPPED);
                                changed = true;
                            }
                        }
                        // The current item's state always mirrors the service. A stopped service
                        // leaves the state unchanged.
                        if(isCurrentPlaylist && isCurrentItem)
                        {
                            if(owner.audioService.isPlaying())
                            {
                                if(owner.audioService.isStreaming())
                                {
                                    owner.cacheService.setState(s, CacheStatus.STREAMING);
                                    changed = true;
                                } else
                                {
                                    owner.cacheService.setState(s, CacheStatus.PLAYING);
                                    changed = true;
                                }
                            } else
                            if(owner.audioService.isPaused())
                            {
                                owner.cacheService.setState(s, CacheStatus.PAUSED);
                                changed = true;
                            }
                        }
                    }
                }
            } else
            {
                int j = owner.playlist.getCount();
                for(int l = 0; l < j && !isCancelled(); l++)
                {
                    AudioItem audioitem = owner.playlist.getItem(l);
                    if(audioitem != null)
                    {
                        String s = audioitem.getUri();
                        if(owner.cacheService.hasItem(s) && owner.cacheService.getItem(s).isCached() && !(cachingEnabled && Audio16930.isCached(owner, s)))
                        {
                            owner.cacheService.setRetained(s, false);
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
    protected final void onPostExecute(Object obj)
    {
        Boolean boolean1 = (Boolean)obj;
        // The list is only refreshed when something changed and the task was not cancelled.
        if(!isCancelled() && boolean1.booleanValue())
        {
            BaseAdapter baseadapter = (BaseAdapter)owner.getListAdapter();
            if(baseadapter != null)
                baseadapter.notifyDataSetChanged();
        }
    }

    Audio16930 owner;
}
