/*
 * Runs a background pass over Audio11258's playlist that brings the cache service's per-item state
 * in line with the settings and with playback. Cached copies that are no longer wanted lose their
 * retained flag. When the player service is present, queued items may also start downloading,
 * stale PLAYING or STREAMING marks drop to STOPPED, and the current track is marked STREAMING,
 * PLAYING or PAUSED. doInBackground returns whether anything changed, and onPostExecute refreshes
 * the list adapter on the UI thread only in that case. The activity field must be set before
 * execute, because the constructor leaves it null.
 */
package com.mivorio.dev15409.app62527;

import android.os.AsyncTask;
import android.widget.BaseAdapter;

final class CacheStatusTask extends AsyncTask<Object, Void, Object>
{
	Audio11258 activity;
	
	CacheStatusTask()
	{
		
	}

	@Override
	protected final Object doInBackground(Object[] params)
	{
		boolean changed = false;
		// With no playlist or no cache service nothing is touched and the result is false.
		if(activity.playlist != null && activity.cacheService != null)
		{
			final boolean autoSave = AppSettings.isRetentionEnabled();
			final boolean autoDownload = AppSettings.isOfflineModeEnabled();
			if(activity.audioService != null)
			{
				// containsPlaylist tells whether the player is running this same playlist. When it
				// is not, the current-track block below is skipped, because that block also
				// requires containsPlaylist.
				final boolean containsPlaylist = activity.playlist.matches(activity.audioService.getPlaylist());
				final AudioItem current = containsPlaylist ? activity.audioService.getCurrentItem() : AudioItem.empty();
				final int count = activity.playlist.getCount();
				// isCancelled is checked on every step, so a cancelled task stops early. Changes
				// already made are kept.
				for(int i = 0; i < count && !isCancelled(); i++)
				{
					final AudioItem item = activity.playlist.getItem(i);
					if(item != null)
					{
						final String id = item.getUri();
						final boolean isCurrent = AudioItem.isSameTrack(item, current);
						if(activity.cacheService.hasItem(id))
						{
							final CacheItem cached = activity.cacheService.getItem(id);
							if(cached.isCached())
							{
								// A cached copy stays retained only when auto-retention is on and
								// Audio11258.isCached confirms it. For example, with retention
								// switched off, every cached item in the playlist is released.
								if(autoSave && Audio11258.isCached(activity, id))
								{
									// Still retained
								}
								else
								{
									// Release the retained copy
									activity.cacheService.setRetained(id, false);
									changed = true;
								}
							}
							final CacheStatus state = cached.getStatus();
							if(autoDownload && state == CacheStatus.QUEUED)
							{
								// Queued item with automatic download on: start downloading it
								if(item.isDownloadable() && !item.getSourceType().isLocal())
								{
									activity.cacheService.download(item.getUri(), false, false);
								}
							}
							else if(state == CacheStatus.PLAYING || state == CacheStatus.STREAMING)
							{
								// A PLAYING or STREAMING mark stays only on the current track of
								// the playlist the player is running. Any other item carrying it
								// is set to STOPPED.
								if(!containsPlaylist || !isCurrent)
								{
									activity.cacheService.setState(id, CacheStatus.STOPPED);
									changed = true;
								}
							}
						}
						if(containsPlaylist && isCurrent)
						{
							if(activity.audioService.isPlaying())
							{
								if(activity.audioService.isStreaming())
								{
									activity.cacheService.setState(id, CacheStatus.STREAMING);
									changed = true;
								}
								else
								{
									activity.cacheService.setState(id, CacheStatus.PLAYING);
									changed = true;
								}
							}
							else if(activity.audioService.isPaused())
							{
								activity.cacheService.setState(id, CacheStatus.PAUSED);
								changed = true;
							}
						}
					}
				}
			}
			else
			{
				// Without a player service only retention is brought in line; playback states are
				// left as they are.
				final int count = activity.playlist.getCount();
				for(int i = 0; i < count && !isCancelled(); i++)
				{
					final AudioItem item = activity.playlist.getItem(i);
					if(item != null)
					{
						final String id = item.getUri();
						if(activity.cacheService.hasItem(id) && activity.cacheService.getItem(id).isCached())
						{
							if(autoSave && Audio11258.isCached(activity, id))
							{
								// Still retained
							}
							else
							{
								// Release the retained copy
								activity.cacheService.setRetained(id, false);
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
	protected final void onCancelled()
	{
		
	}

	@Override
	protected final void onPostExecute(Object result)
	{
		final Boolean changedResult = (Boolean)result;
		if(!isCancelled())
		{
			if(changedResult)
			{
				final BaseAdapter adapter = (BaseAdapter)activity.getListAdapter();
				if(adapter != null) adapter.notifyDataSetChanged();
			}
		}
	}

}
