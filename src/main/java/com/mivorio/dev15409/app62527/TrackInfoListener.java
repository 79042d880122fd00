/*
 * Receives stream info for an item and fills the player's track-info fields before showing dialog
 * 2. The title gains the stream title when one is reported, and the description lists status,
 * listener counts and bitrate. Artist, album and year are always blanked.
 */
package com.mivorio.dev15409.app62527;

final class TrackInfoListener implements StreamInfoListener
{
	final Audio16927 player;
	final AudioItem item;
	
	TrackInfoListener( Audio16927 pPlayer, AudioItem pItem )
	{
		player = pPlayer;
		item = pItem;
	}
	
	@Override
	public final void onStreamInfo( StreamInfo p_info )
	{
		player.removeDialog( 3 );
		player.releaseTrackInfoTask();
		String description;
		// Null and the empty instance, compared by reference, both mean no info: only the item
		// title is shown and the description is "".
		if ( p_info == null || p_info == StreamInfo.empty() )
		{
			player.trackInfoTitle = item.getTitle();
			description = "";
		}
		else
		{
			String lineSeparator = System.getProperty( "line.separator" );
			if ( p_info.getStreamTitle().length() > 0 )
			{
				// For example, item "Radio" with stream title "Song" gives "Radio", two line
				// separators, then "Song".
				player.trackInfoTitle = item.getTitle() + lineSeparator + lineSeparator + p_info.getStreamTitle();
			}
			else
			{
				player.trackInfoTitle = item.getTitle();
			}

			StringBuilder DescBuilder = new StringBuilder();
			// Any non-zero status counts as online.
			DescBuilder.append( p_info.getStatus() != 0 ? "Status: online" : "Status: offline" );
			DescBuilder.append( lineSeparator );
			// Produces lines such as "Current Listeners: 12 (9 unique)". Bitrate is the last line
			// and has no trailing separator.
			DescBuilder.append( "Current Listeners: " ).append( p_info.getCurrentListeners() );
			DescBuilder.append( " (" ).append( p_info.getUniqueListeners() ).append( " unique)" );
			DescBuilder.append( lineSeparator );
			DescBuilder.append( "Peak Listeners: " ).append( p_info.getPeakListeners() );
			DescBuilder.append( lineSeparator );
			DescBuilder.append( "Max Listeners: " ).append( p_info.getMaxListeners() );
			DescBuilder.append( lineSeparator );
			DescBuilder.append( "Bitrate: " ).append( p_info.getBitrate() );
			
			description = DescBuilder.toString();
		}
		
		player.trackInfoDescription = description;
		player.trackInfoArtist = "";
		player.trackInfoAlbum = "";
		player.trackInfoYear = "";
		player.trackInfoDetail = item.getDescription();
		Audio16927.resetTrackInfoScrollY(player);
		player.showingTrackInfo = true;
		Audio16927.clearPendingTrackItem(player);
		player.showDialog( 2 );
		Analytics.trackEvent( "Audio", "Show Track Info", "7.html" );
	}
}
