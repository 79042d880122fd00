/*
 * One-shot layout listener that tells the player when its playlist has more items than the list
 * view can show.
 */
package com.mivorio.dev15409.app62527;

import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.ViewTreeObserver;

final class ListLayoutListener3 implements ViewTreeObserver.OnGlobalLayoutListener
{
	final Audio16927 player;
	
	ListLayoutListener3( Audio16927 pPlayer )
	{
		player = pPlayer;
	}
	
	@Override
	public final void onGlobalLayout()
	{
		DisplayMetrics metrics = new DisplayMetrics();
		if ( player.playlist != null )
		{
			player.getWindowManager().getDefaultDisplay().getMetrics( metrics );
			TypedValue result = new TypedValue();
			player.getTheme().resolveAttribute( android.R.attr.listPreferredItemHeight, result, true );
			
			float value = result.getDimension( metrics );
			int itemHeight = (int)value;
			if ( itemHeight > 0 )
			{
				// Rows is the measured height divided by the theme's preferred item height, plus
				// one for a partial row. For example, 800 px / 96 px gives 8 + 1 = 9 rows, so 10
				// items trigger the callback; 5 or fewer items never do.
				int rows = player.getListView().getMeasuredHeight() / itemHeight + 1;
				if ( player.playlist.getCount() > 5 && player.playlist.getCount() > rows )
				{
					player.onPlaylistExceedsScreen();
				}
			}
			
			// The listener is removed only once a playlist exists; before that, it stays
			// registered and retries on the next layout.
			player.getListView().getViewTreeObserver().removeGlobalOnLayoutListener( this );
		}		
	}
}
