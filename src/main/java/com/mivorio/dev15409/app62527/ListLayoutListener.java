/*
 * After layout, adds an ad footer when the playlist has more than five tracks and overflows the
 * screen. It then unregisters itself, but only once a playlist is present, so the check runs on
 * the first layout that has one.
 */
package com.mivorio.dev15409.app62527;

import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.ViewTreeObserver;

final class ListLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
	final Audio11256 activity;
	
	ListLayoutListener(Audio11256 activity) {
		super();
		this.activity = activity;
	}
	
	@Override
	public final void onGlobalLayout() {
		final DisplayMetrics dm = new DisplayMetrics();
		if (activity.playlist != null) {
			activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
			final TypedValue tv = new TypedValue();
			activity.getTheme().resolveAttribute(android.R.attr.listPreferredItemHeight, tv, true);
			final int item_height = (int)tv.getDimension(dm);
			
			if (item_height > 0) {
				// Rows that fit are the list height divided by the theme's item height. For
				// example, 800 px over 96 px gives 8, so 10 tracks (more than 8 + 1) get the
				// footer while 9 do not.
				final int visibleRows = activity.getListView().getMeasuredHeight() / item_height;
				// More than five tracks and more than fit on screen
				if (activity.playlist.getCount() > 5 && activity.playlist.getCount() > visibleRows + 1) {
					Audio11256.addAdFooter(activity);
				}
			}
			
			activity.getListView().getViewTreeObserver().removeGlobalOnLayoutListener(this);
		}
	}
}
