/*
 * Resets the activity's trackInfoShown flag to false when any button of the dialog it is attached
 * to is clicked.
 */
package com.mivorio.dev15409.app62527;

import android.content.DialogInterface;

final class DismissDialogListener implements DialogInterface.OnClickListener
{
	final Audio11258 activity;
	
	DismissDialogListener(Audio11258 act)
	{
		activity = act;
	}
	
	@Override
	public final void onClick(DialogInterface dlg, int which)
	{
		activity.trackInfoShown = false;
	}
}
