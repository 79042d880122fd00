/*
 * One-shot layout listener for Audio12445's list. Once a playlist exists, it estimates how many
 * rows fit in the measured list height and adds the ad footer only for a longer playlist with more
 * than five items. After that it unregisters itself. While playlist is null it stays registered
 * and tries again on the next layout pass.
 */
package com.mivorio.dev15409.app62527;

import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.ViewTreeObserver;

final class ListLayoutListener2 implements ViewTreeObserver.OnGlobalLayoutListener
{
	final Audio12445 activity;
	
	ListLayoutListener2(Audio12445 act)
	{
		activity = act;
	}
	
	@Override
	public final void onGlobalLayout()
	{
		final DisplayMetrics metrics = new DisplayMetrics();
		if(activity.playlist != null)
		{
			activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
			final TypedValue value = new TypedValue();
			activity.getTheme().resolveAttribute(android.R.attr.listPreferredItemHeight, value, true);
			final int listViewItemHeight = (int)value.getDimension(metrics);
			// A zero row height would divide by zero below, so the row count is skipped in that
			// case.
			if(listViewItemHeight > 0)
			{
				// For example, a 480px list with 64px rows gives 480 / 64 + 1 = 8, so a 9-item
				// playlist gets the footer and an 8-item playlist does not.
				final int desiredItemCount = (activity.getListView().getMeasuredHeight() / listViewItemHeight) + 1;
				if(activity.playlist.getCount() > 5 && activity.playlist.getCount() > desiredItemCount)
				{
					Audio12445.addAdFooter(activity);
				}
			}
			ViewTreeObserver obs = activity.getListView().getViewTreeObserver();
			obs.removeGlobalOnLayoutListener(ListLayoutListener2.this);
		}
	}
}
