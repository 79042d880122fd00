/*
 * Reconciles the cache service's records with the player's playlist in the background, then
 * redraws the list when a record changed. For each item it clears the retained flag when retention
 * is off or Audio11257.isCached returns false. When offline mode allows, it starts downloads for
 * queued remote items. When an audio service is bound, it stops stale playing or streaming marks
 * and sets the current track's state. The player field must be assigned before execute, as nothing
 * here sets it.
 */
package com.mivorio.dev15409.app62527;

import android.os.AsyncTask;
import android.widget.BaseAdapter;

final class ListRefreshTask extends AsyncTask
{
  Audio11257 player;

  @Override
  protected final Object doInBackground(Object[] params)
  {
    boolean changed;
    // Without both a playlist and a cache service there is nothing to reconcile, so the run
    // reports no change.
    if ((this.player.playlist != null) && (this.player.cacheService != null))
    {
      // The settings are sampled once, so a change during the loop only applies on the next run.
      boolean available = AppSettings.isRetentionEnabled();
      boolean downloadAllowed = AppSettings.isOfflineModeEnabled();
      if (this.player.audioService != null)
      {
        // currentItem is the service's item only when both refer to the same playlist. Otherwise
        // AudioItem.empty() is used, and the samePlaylist checks below keep any item from being
        // treated as current.
        boolean samePlaylist = this.player.playlist.matches(this.player.audioService.getPlaylist());
        AudioItem currentItem = samePlaylist ? this.player.audioService.getCurrentItem() : AudioItem.empty();
        int count = this.player.playlist.getCount();
        changed = false;
        // The loop also ends on cancellation. Updates already sent to the cache service are not
        // undone.
        for (int i = 0; (i < count) && (!isCancelled()); i++)
        {
          AudioItem item = this.player.playlist.getItem(i);
          if (item != null)
          {
            String url = item.getUri();
            boolean isCurrent = AudioItem.isSameTrack(item, currentItem);
            if (this.player.cacheService.hasItem(url))
            {
              CacheItem cacheItem = this.player.cacheService.getItem(url);
              // Example: with available false, every cached item in the list has its retained flag
              // cleared. With it true, only URLs that Audio11257.isCached rejects are cleared.
              if ((cacheItem.isCached()) && ((!available) || (!Audio11257.isCached(this.player, url))))
              {
                this.player.cacheService.setRetained(url, false);
                changed = true;
              }
              CacheStatus status = cacheItem.getStatus();
              // A queued status never reaches the stop branch because of the else-if, and it only
              // triggers a download in offline mode.
              if ((downloadAllowed) && (status == CacheStatus.QUEUED))
              {
                // Non-downloadable or local-source items remain queued.
                if ((item.isDownloadable()) && (!item.getSourceType().isLocal()))
                  this.player.cacheService.download(item.getUri(), false, false);
              }
              else if (((status == CacheStatus.PLAYING) || (status == CacheStatus.STREAMING)) && ((!samePlaylist) || (!isCurrent)))
              {
                // A playing or streaming mark is reset to STOPPED unless the item is the service's
                // current item in the same playlist.
                this.player.cacheService.setState(url, CacheStatus.STOPPED);
                changed = true;
              }
            }
            // This runs even without an existing cache record, so setState may be called for a URL
            // the service has not stored.
            if ((samePlaylist) && (isCurrent))
            {
              // Playing is checked before paused. In any other service state, the current track's
              // state is not touched.
              if (this.player.audioService.isPlaying())
              {
                if (this.player.audioService.isStreaming())
                {
                  this.player.cacheService.setState(url, CacheStatus.STREAMING);
                  changed = true;
                }
                else
                {
                  this.player.cacheService.setState(url, CacheStatus.PLAYING);
                  changed = true;
                }
              }
              else if (this.player.audioService.isPaused())
              {
                this.player.cacheService.setState(url, CacheStatus.PAUSED);
                changed = true;
              }
            }
          }
        }
      }
      else
      {
        // No audio service means no current track, so only the retained-flag cleanup runs.
        int count = this.player.playlist.getCount();
        changed = false;
        for (int i = 0; (i < count) && (!isCancelled()); i++)
        {
          AudioItem item = this.player.playlist.getItem(i);
          if (item != null)
          {
            String url = item.getUri();
            if ((this.player.cacheService.hasItem(url)) && (this.player.cacheService.getItem(url).isCached()) && ((!available) || (!Audio11257.isCached(this.player, url))))
            {
              this.player.cacheService.setRetained(url, false);
              changed = true;
            }
          }
        }
      }
    }
    else
    {
      if (this.player.playlist != null)
      {
        AudioCacheService service = this.player.cacheService;
      }
      changed = false;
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
    // The cast is sound because doInBackground returns a Boolean on every path.
    Boolean changed = (Boolean)result;
    if ((!isCancelled()) && (changed.booleanValue()))
    {
      // With no adapter there is no list to redraw.
      BaseAdapter adapter = (BaseAdapter)this.player.getListAdapter();
      if (adapter != null)
        adapter.notifyDataSetChanged();
    }
  }
}
