/*
 * Scrolls the given view to x 0 and the player's trackInfoScrollY. The offset is read when the
 * runnable runs, not when it is built.
 */
package com.mivorio.dev15409.app62527;

import android.widget.ScrollView;

final class ScrollToPositionRunnable implements Runnable
{
	final Audio16927 player;
	final ScrollView scrollView;
	
	ScrollToPositionRunnable( Audio16927 pPlayer, ScrollView pScrollView )
	{
		player = pPlayer;
		scrollView = pScrollView;
	}
	
	@Override
	public final void run()
	{
		scrollView.scrollTo( 0, player.trackInfoScrollY );
	}
}
