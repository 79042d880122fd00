/*
 * After layout, estimates how many rows of the theme's preferred list item height fit in the
 * owner's list view. It calls onPlaylistExceedsScreen when the playlist has more than five items
 * and more items than that row estimate. It then unregisters itself so the check runs once per
 * registration.
 */
package com.mivorio.dev15409.app62527;

import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Display;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.ListView;

final class ListLayoutMeasureListener implements ViewTreeObserver.OnGlobalLayoutListener
{
	final Audio16929 owner;
	
	ListLayoutMeasureListener( Audio16929 p_owner )
	{
		owner = p_owner;
	}

	@Override
	public final void onGlobalLayout()
	{
		DisplayMetrics metrics = new DisplayMetrics();
		if ( owner.playlist != null )
		{
			WindowManager windowManager = owner.getWindowManager();
			Display display = windowManager.getDefaultDisplay();
			display.getMetrics( metrics );

			TypedValue result = new TypedValue();
			owner.getTheme().resolveAttribute( android.R.attr.listPreferredItemHeight, result, true );
			
			// The dimension is resolved against the display metrics, and a zero height skips the
			// check to avoid dividing by zero.
			float value = result.getDimension( metrics );
			int itemHeight = (int)value;
			if ( itemHeight > 0 )
			{
				// For example, a 1000 px list with 100 px items gives 10 + 1 = 11 rows, so a
				// 12-item playlist counts as exceeding the screen.
				int rows = owner.getListView().getMeasuredHeight() / itemHeight + 1;
				if ( owner.playlist.getCount() > 5 && owner.playlist.getCount() > rows )
				{
					owner.onPlaylistExceedsScreen();
				}
			}

			ListView list = owner.getListView();
			ViewTreeObserver observer = list.getViewTreeObserver();
			// Removal happens only when a playlist exists; with none, the next layout pass runs
			// this again.
			observer.removeGlobalOnLayoutListener( this );
		}		
	}
}
