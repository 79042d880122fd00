/*
 * Scrolls the given ScrollView to the activity's trackInfoScrollY, reading that value when the
 * task runs, not when it is posted.
 */
package com.mivorio.dev15409.app62527;

import android.widget.ScrollView;

final class ScrollRunnable implements Runnable
{
	final ScrollView scrollView;
	final Audio11258 activity;
	
	ScrollRunnable(Audio11258 act, ScrollView sv)
	{
		activity = act;
		scrollView = sv;
	}
	
	@Override
	public final void run()
	{
		scrollView.scrollTo(0, activity.trackInfoScrollY);
	}
}
