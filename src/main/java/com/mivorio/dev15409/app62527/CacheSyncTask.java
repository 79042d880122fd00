/*
 * Runs the same background pass as CacheRefreshTask2, but for an Audio16925 player and its
 * playbackService. For each playlist item known to the cache service, it clears the retained flag
 * of cached entries and starts downloads of queued remote items in offline mode. It stops stale
 * PLAYING or STREAMING marks and sets the current track to STREAMING, PLAYING or PAUSED. The
 * Boolean result reports whether anything changed, and onPostExecute uses it to refresh the list
 * adapter; player must be assigned before execute.
 */
package com.mivorio.dev15409.app62527;

import android.os.AsyncTask;
import android.widget.BaseAdapter;

final class CacheSyncTask extends AsyncTask
{
	Audio16925 player;
	
	@Override
	protected final Object doInBackground( Object[] p_params )
	{
		boolean result = false;
		
		if ( player.playlist != null && player.cacheService != null )
		{
			boolean clearCache = AppSettings.isRetentionEnabled();
			boolean queueMode = AppSettings.isOfflineModeEnabled();
			if ( player.playbackService != null )
			{
				// Current-track handling only applies when the player's playlist matches the
				// service's; otherwise the empty item is used as the current one.
				boolean isPlaylist = player.playlist.matches( player.playbackService.getPlaylist() );
				AudioItem currentItem = ( isPlaylist ? player.playbackService.getCurrentItem() : AudioItem.empty() );
				int count = player.playlist.getCount();
				result = false;
				
				// The loop also ends as soon as the task is cancelled.
				for ( int i = 0; i < count && !isCancelled(); i++ )
				{
					AudioItem item = player.playlist.getItem( i );
					if ( item == null ) continue;
					
					String filename = item.getUri();
					boolean isCurrent = AudioItem.isSameTrack(item,  currentItem );

					if ( player.cacheService.hasItem( filename ) )
					{
						CacheItem cacheItem = player.cacheService.getItem( filename );
						if ( cacheItem.isCached() )
						{
							// Keeps retention only when retention is enabled and the cache file is
							// present; in every other case the flag is cleared.
							if ( !( clearCache && player.cacheFileExists( filename ) ) )
							{
								player.cacheService.setRetained( filename, false );
								result = true;
							}
						}
						
						CacheStatus cacheState = cacheItem.getStatus();

						// Queued entries are downloaded only in offline mode, and only when the
						// item is downloadable and not local.
						if ( queueMode && cacheState == CacheStatus.QUEUED )
						{
							if ( item.isDownloadable() && !item.getSourceType().isLocal() )
							{
								player.cacheService.download( item.getUri(), false, false );
							}
						}
						else if ( cacheState == CacheStatus.PLAYING || cacheState == CacheStatus.STREAMING )
						{
							// Playing marks left on entries other than the service's current track
							// are reset to STOPPED.
							if ( !isPlaylist || !isCurrent )
							{
								player.cacheService.setState( filename, CacheStatus.STOPPED );
								result = true;
							}
						}
					}
					
					// This is independent of hasItem, and nothing changes when the service is
					// neither playing nor paused.
					if ( isPlaylist && isCurrent )
					{
						if ( player.playbackService.isPlaying() )
						{
							if ( player.playbackService.isStreaming() )
							{
								player.cacheService.setState( filename, CacheStatus.STREAMING );
								result = true;
							}
							else
							{
								player.cacheService.setState( filename, CacheStatus.PLAYING );
								result = true;
							}
						}
						else if ( player.playbackService.isPaused() )
						{
							player.cacheService.setState( filename, CacheStatus.PAUSED );
							result = true;
						}
					}
				}
			}
			else
			{
				// Without a playback service, only the retention flags are reconciled.
				int count = player.playlist.getCount();
				result = false;

				for ( int i = 0; i < count && !isCancelled(); i++ )
				{
					AudioItem item = player.playlist.getItem( i );
					if ( item == null ) continue;
					
					String filename = item.getUri();
					if ( player.cacheService.hasItem( filename ) )
					{
						CacheItem cacheItem = player.cacheService.getItem( filename );
						if ( cacheItem.isCached() )
						{
							if ( !( clearCache && player.cacheFileExists( filename ) ) )
							{
								player.cacheService.setRetained( filename, false );
								result = true;
							}
						}
					}
				}
			}
		}
		else if ( player.playlist != null )
		{
			AudioCacheService cacheService = player.cacheService;
		}
		
		return new Boolean( result );
	}
	
	@Override
	protected final void onPostExecute( Object result )
	{
		Boolean flag = (Boolean) result;
		// The adapter is notified only for an uncancelled run that changed something.
		if ( !isCancelled() && flag )
		{
			BaseAdapter adapter = (BaseAdapter)player.getListAdapter();
			if ( adapter != null )
			{
				adapter.notifyDataSetChanged();
			}
		}
		
		return;
	}
	
	@Override
	protected final void onCancelled()
	{
		return;
	}
}
