/*
 * Shows basic track info after a lookup error. It removes dialog 3, releases the task and the
 * pending item, fills the title and detail from the item with the other fields blank, resets the
 * scroll offset, shows dialog 2 and logs an analytics event.
 */
package com.mivorio.dev15409.app62527;

final class TrackInfoErrorRunnable implements Runnable
{
	final Audio16927 player;
	final AudioItem item;
	
	TrackInfoErrorRunnable( Audio16927 pPlayer, AudioItem pItem )
	{
		player = pPlayer;
		item = pItem;
	}
	
	@Override
	public final void run()
	{
		player.removeDialog( 3 );
		player.releaseTrackInfoTask();
		Audio16927.clearPendingTrackItem(player);
		
		player.trackInfoTitle = item.getTitle();
		
		player.trackInfoArtist = "";
		player.trackInfoAlbum = "";
		player.trackInfoYear = "";
		player.trackInfoDescription = "";
		player.trackInfoDetail = item.getDescription();
		Audio16927.resetTrackInfoScrollY(player);
		// Set before showDialog, so the flag is already true when dialog 2 is created.
		player.showingTrackInfo = true;
		player.showDialog( 2 );
		Analytics.trackEvent( "Audio", "Show Track Info", "Error (AssetFileDescriptor)" );
	}
}
