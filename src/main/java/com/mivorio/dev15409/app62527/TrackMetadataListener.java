/*
 * Fills the player's track-info fields from metadata for an item and shows dialog 2 after removing
 * dialog 3 and releasing the task. Null metadata leaves artist, album and year blank.
 */
package com.mivorio.dev15409.app62527;

final class TrackMetadataListener implements MetadataListener
{
	final Audio16927 player;
	final AudioItem item;
	
	TrackMetadataListener( Audio16927 pPlayer, AudioItem pItem )
	{
		player = pPlayer;
		item = pItem;
	}
	
	@Override
	public final void onMetadata( TrackMetadata trackMetadata )
	{
		player.removeDialog( 3 );
		player.releaseTrackInfoTask();
		player.trackInfoTitle = item.getTitle();
		if ( trackMetadata != null )
		{
			player.trackInfoArtist = trackMetadata.getArtist();
			player.trackInfoAlbum = trackMetadata.getAlbum();
			player.trackInfoYear = trackMetadata.getYear();
			// The description is emptied in both branches; only the detail text comes from the
			// item.
			player.trackInfoDescription = "";
		}
		else
		{
			player.trackInfoDescription = "";
			player.trackInfoArtist = "";
			player.trackInfoAlbum = "";
			player.trackInfoYear = "";
		}
		
		player.trackInfoDetail = item.getDescription();
		Audio16927.resetTrackInfoScrollY(player);
		player.showingTrackInfo = true;
		Audio16927.clearPendingTrackItem(player);
		player.showDialog( 2 );
		Analytics.trackEvent( "Audio", "Show Track Info", "MediaMetadata" );
	}
}
