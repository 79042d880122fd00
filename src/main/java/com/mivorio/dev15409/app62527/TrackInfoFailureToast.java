/*
 * Failure path of a track-info lookup. It closes the progress dialog and shows a long toast
 * instead of opening the track-info dialog.
 */
package com.mivorio.dev15409.app62527;

import android.widget.Toast;

final class TrackInfoFailureToast implements Runnable
{
	final Audio11258 activity;
	
	TrackInfoFailureToast(Audio11258 act)
	{
		activity = act;
	}
	
	@Override
	public final void run()
	{
		activity.removeDialog(Audio11258.DIALOG_GET_TRACK_INFO);
		Toast.makeText(activity, "Unable to get track info for that item.", Toast.LENGTH_LONG).show();
	}
}
