/*
 * Error path of a track-info lookup. It closes the progress dialog and clears the task and the
 * pending item. It then opens the track-info dialog with only the item's title and description
 * filled in, every other field blank and the scroll position reset.
 */
package com.mivorio.dev15409.app62527;

final class TrackInfoErrorTask implements Runnable
{
	final Audio11258 activity;
	final AudioItem item;
	
	TrackInfoErrorTask(Audio11258 act, AudioItem it)
	{
		activity = act;
		item = it;
	}
	
	@Override
	public final void run()
	{
		activity.removeDialog(Audio11258.DIALOG_GET_TRACK_INFO);
		Audio11258.clearTrackInfoTask(activity);
		Audio11258.clearPendingTrackItem(activity);
		activity.trackInfoTitle = item.getTitle();
		activity.trackInfoArtist = activity.trackInfoAlbum = activity.trackInfoGenre = activity.trackInfoStatus = "";
		activity.trackInfoLocation = item.getDescription();
		Audio11258.resetTrackInfoScrollY(activity);
		activity.trackInfoShown = true;
		activity.showDialog(Audio11258.DIALOG_TRACK_INFO);
		Analytics.trackEvent("Audio", "Show Track Info", "Error (AssetFileDescriptor)");
	}
}
