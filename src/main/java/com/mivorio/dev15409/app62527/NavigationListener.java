/*
 * Opens the activity class named at the chosen position of activity_classes.
 */
package com.mivorio.dev15409.app62527;

import android.content.Context;
import android.content.Intent;

import com.actionbarsherlock.app.ActionBar;

/**
 * The action bar's list navigation: picking another entry of activity_classes opens that screen.
 */
final class NavigationListener implements ActionBar.OnNavigationListener
{
	private final Context context;
	private final int activityIndex;

	NavigationListener(Context context, int activityIndex, ActionBar actionBar)
	{
		this.context = context;
		this.activityIndex = activityIndex;
	}

	@Override
	public boolean onNavigationItemSelected(int itemPosition, long itemId)
	{
		// activityIndex is this screen's own position, so reselecting it starts nothing, yet the
		// event is still reported as handled.
		if (itemPosition != activityIndex)
		{
			String[] activities = context.getResources().getStringArray(R.array.activity_classes);
			Intent intent = new Intent();
			// ActivityHelper resolves the array entry to a class name inside this app's package.
			intent.setClassName(context.getPackageName(), ActivityHelper.getActivityClassName(context, activities[itemPosition]));
			context.startActivity(intent);
		}
		return true;
	}
}
