/*
 * Reconciles the cache service's per-entry state with the player's playlist on a background
 * thread. For each playlist item the cache knows, it clears the retained flag of cached entries
 * and, in offline mode, downloads queued ones. It resets PLAYING or STREAMING on items that are
 * not the service's current track to STOPPED. When the service is playing the same playlist, it
 * sets the current track to STREAMING, PLAYING or PAUSED from the service state. A true result,
 * meaning some entry changed, makes onPostExecute refresh the list adapter; player must be set
 * before execute.
 */
package com.mivorio.dev15409.app62527;

import android.os.AsyncTask;
import android.widget.BaseAdapter;

final class CacheRefreshTask2 extends AsyncTask
{
	Audio16927 player;

	@Override
	protected final Object doInBackground( Object[] p_params )
	{
		boolean result = false;
		if ( player.playlist != null && player.cacheService != null )
		{
			boolean clearCache = AppSettings.isRetentionEnabled();
			boolean queueMode = AppSettings.isOfflineModeEnabled();
			if ( player.audioService != null )
			{
				// isPlaylist holds only when the player's playlist matches the one the service is
				// using; otherwise the empty item serves as the current one.
				boolean isPlaylist = player.playlist.matches( player.audioService.getPlaylist() );
				AudioItem currentItem = ( isPlaylist ? player.audioService.getCurrentItem() : AudioItem.empty() );
				int count = player.playlist.getCount();
				result = false;
				
				// isCancelled is checked on each pass so a cancelled task stops early.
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
							// The retained flag is cleared unless retention is enabled and the
							// cached file still exists; with retention off, every cached entry is
							// un-retained.
							if ( !( clearCache && player.cacheFileExists( filename ) ) )
							{
								player.cacheService.setRetained( filename, false );
								result = true;
							}
						}
						
						CacheStatus cacheState = cacheItem.getStatus();

						if ( queueMode && cacheState == CacheStatus.QUEUED )
						{
							// Only downloadable items whose source is not local are queued for
							// download.
							if ( item.isDownloadable() && !item.getSourceType().isLocal() )
							{
								player.cacheService.download( item.getUri(), false, false );
							}
						}
						else if ( cacheState == CacheStatus.PLAYING || cacheState == CacheStatus.STREAMING )
						{
							// Any entry marked PLAYING or STREAMING that is not the service's
							// current track is stale and goes back to STOPPED.
							if ( !isPlaylist || !isCurrent )
							{
								player.cacheService.setState( filename, CacheStatus.STOPPED );
								result = true;
							}
						}
					}
					
					// This runs whether or not the cache already knew the entry. The state is left
					// unchanged when the service is neither playing nor paused.
					if ( isPlaylist && isCurrent )
					{
						if ( player.audioService.isPlaying() )
						{
							if ( player.audioService.isStreaming() )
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
						else if ( player.audioService.isPaused() )
						{
							player.cacheService.setState( filename, CacheStatus.PAUSED );
							result = true;
						}
					}
				}
			}
			else
			{
				// With no audio service bound, only the retention pass runs and play states are
				// left alone.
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
		// No refresh happens after cancellation or when no entry changed.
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
