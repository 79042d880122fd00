/*
 * When the track-info progress dialog is cancelled, this cancels any running track-info task with
 * interruption allowed. It then clears the pending item and the task reference and removes the
 * DIALOG_GET_TRACK_INFO dialog. With no task running it does nothing.
 */
package com.mivorio.dev15409.app62527;

import android.content.DialogInterface;

final class CacheTaskCancelListener implements DialogInterface.OnCancelListener
{
	final Audio11258 activity;
	
	CacheTaskCancelListener(Audio11258 act)
	{
		activity = act;
	}
	
	@Override
	public final void onCancel(DialogInterface cancelled)
	{
		if(activity.trackInfoTask != null)
		{
			activity.trackInfoTask.cancel(true);
			Audio11258.clearPendingTrackItem(activity);
			Audio11258.clearTrackInfoTask(activity);
			activity.removeDialog(Audio11258.DIALOG_GET_TRACK_INFO);
		}
	}
}
