/*
 * Resets the activity's trackInfoShown flag to false when the dialog it is attached to is
 * cancelled.
 */
package com.mivorio.dev15409.app62527;

import android.content.DialogInterface;

final class CancelDialogListener implements DialogInterface.OnCancelListener
{
	final Audio11258 activity;
	
	CancelDialogListener(Audio11258 act)
	{
		activity = act;
	}
	
	@Override
	public final void onCancel(DialogInterface v)
	{
		activity.trackInfoShown = false;
	}
}
