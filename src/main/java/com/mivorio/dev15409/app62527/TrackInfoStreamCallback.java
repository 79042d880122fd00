/*
 * Handles the stream-info result of a track-info lookup and shows it in the track-info dialog,
 * following the same steps as the metadata callback. Here artist, album and genre are always
 * blank, and the status field holds multi-line listener and bitrate text.
 */
package com.mivorio.dev15409.app62527;

final class TrackInfoStreamCallback implements StreamInfoListener
{
	final Audio11258 activity;
	final AudioItem item;
	
	TrackInfoStreamCallback(Audio11258 act, AudioItem it)
	{
		activity = act;
		item = it;
	}
	
	@Override
	public final void onStreamInfo(StreamInfo info)
	{
		activity.removeDialog(Audio11258.DIALOG_GET_TRACK_INFO);
		Audio11258.clearTrackInfoTask(activity);
		// StreamInfo.empty() is compared by reference, so only that exact instance counts as empty
		// here.
		if(info != null && info != StreamInfo.empty())
		{
			final String newln = System.getProperty("line.separator");
			// For example, an item titled Jazz with stream title Live gives Jazz, two line
			// separators, then Live, so a blank line separates them.
			if(info.getStreamTitle().length() > 0) activity.trackInfoTitle = item.getTitle() + newln + newln + info.getStreamTitle();
			else activity.trackInfoTitle = item.getTitle();
			// A non-zero status is shown as online and zero as offline; each count is put on its
			// own line.
			activity.trackInfoStatus = (info.getStatus() != 0 ? "Status: online" : "Status: offline") + newln
				+ "Current Listeners: " + info.getCurrentListeners() + " (" + info.getUniqueListeners() + " unique)" + newln
				+ "Peak Listeners: " + info.getPeakListeners() + newln
				+ "Max Listeners: " + info.getMaxListeners() + newln
				+ "Bitrate: " + info.getBitrate();
		}
		else
		{
			activity.trackInfoTitle = item.getTitle();
			activity.trackInfoStatus = "";
		}
		activity.trackInfoArtist = activity.trackInfoAlbum = activity.trackInfoGenre = "";
		activity.trackInfoLocation = item.getDescription();
		Audio11258.resetTrackInfoScrollY(activity);
		activity.trackInfoShown = true;
		Audio11258.clearPendingTrackItem(activity);
		activity.showDialog(Audio11258.DIALOG_TRACK_INFO);
		Analytics.trackEvent("Audio", "Show Track Info", "7.html");
	}
}
