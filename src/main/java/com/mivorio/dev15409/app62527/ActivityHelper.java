/*
 * Static helpers that the activities share for action-bar setup and menu handling. Activities are
 * listed by short class name in the activity_classes array. getActivityTitle reads activity_titles
 * at an index such as the one getActivityIndex returns, and setupNavigationList fills a list-mode
 * drop-down from that same titles array. handleOptionsItem routes the home, about and preferences
 * items. findLauncherIntent works out where the home item leads.
 */
package com.mivorio.dev15409.app62527;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.widget.ArrayAdapter;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuInflater;
import com.actionbarsherlock.view.MenuItem;

import junit.framework.Assert;

final class ActivityHelper
{
	/**
	 * Builds application package name + "." + each entry and compares it with the running
	 * context's fully qualified class name. It returns the first matching position, or -1 when
	 * nothing matches. For example, entry "Foo" matches only a class named <package>.Foo.
	 */
	static int getActivityIndex( Context context )
	{
		String[] activities = context.getResources().getStringArray( R.array.activity_classes );

		String currentActivity = context.getClass().getName();
		String activityPrefix = context.getPackageName() + ".";

		int result = -1;
		int i = 0;
		for ( int numElements = activities.length; i < numElements; i++ )
		{
			if ( currentActivity.equals( activityPrefix + activities[ i ] ) )
			{
				result = i;
				break;
			}
		}

		return result;
	}

	/**
	 * An index out of range, including the -1 from getActivityIndex, gives "" instead of an
	 * exception.
	 */
	static String getActivityTitle( Context context, int activityIndex )
	{
		String title = "";
		String[] titles = context.getResources().getStringArray( R.array.activity_titles );
		if ( titles != null )
		{
			if ( activityIndex >= 0 && activityIndex < titles.length )
			{
				title = titles[ activityIndex ];
			}
		}

		return title;
	}

	/**
	 * The match ignores case, and the loop does not break, so with duplicate entries the last one
	 * wins; "" means no match.
	 */
	static String getActivityClassName( Context context, String activityName )
	{
		String className = "";
		String[] activities = context.getResources().getStringArray( R.array.activity_classes );
		String activityPrefix = context.getPackageName() + ".";

		int i = 0;
		for ( int numElements = activities.length; i < numElements; i++ )
		{
			if ( activityName.equalsIgnoreCase( activities[ i ] ) )
			{
				className = activityPrefix + activities[ i ];
			}
		}

		return className;
	}

	static void selectNavigationItem( ActionBar actionBar, int activityIndex )
	{
		if ( actionBar != null )
		{
			actionBar.setSelectedNavigationItem( activityIndex );
		}

		return;
	}

	static void setActionBarTitle( ActionBar actionBar, String title )
	{
		if ( actionBar != null )
		{
			actionBar.setTitle( title );
		}

		return;
	}

	static void configureHomeButton( ActionBar actionBar, boolean showTitle )
	{
		if ( actionBar != null )
		{
			actionBar.setDisplayShowHomeEnabled( true );
			actionBar.setHomeButtonEnabled( true );
			actionBar.setDisplayShowCustomEnabled( false );
			actionBar.setDisplayHomeAsUpEnabled( true );
			actionBar.setDisplayHomeAsUpEnabled( false );
			actionBar.setDisplayShowTitleEnabled( showTitle );
		}

		return;
	}

	/**
	 * Both menu resources are inflated into the same Menu.
	 */
	static void inflateMenus( MenuInflater menuInflater, Menu menu )
	{
		menuInflater.inflate( R.menu.mivorio_preferences_options_menu, menu );
		menuInflater.inflate( R.menu.default_options_menu, menu );
		return;
	}

	/**
	 * Returns null when activity_launcher_name is empty, when the class cannot be loaded, when it
	 * is not an Activity subclass, or when the caller already is that activity.
	 * FLAG_ACTIVITY_CLEAR_TOP finishes the activities above an existing launcher instance instead
	 * of stacking a new one.
	 */
	private static Intent findLauncherIntent( Context context )
	{
		Intent result = null;
		String packageName = context.getPackageName();
		String currentClassName = context.getClass().getName();
		String mainActivityName = context.getResources().getString( R.string.activity_launcher_name );
		if ( !mainActivityName.equals( "" ) )
		{
			mainActivityName = packageName + "." + mainActivityName;

			Class activityClass;
			try
			{
				activityClass = Activity.class;
				Class mainActivityClass = Class.forName( mainActivityName );
				if ( activityClass.isAssignableFrom( mainActivityClass ) )
				{
					if ( !currentClassName.equals( mainActivityClass.getName() ) )
					{
						result = new Intent( context, mainActivityClass );
						result.addFlags( Intent.FLAG_ACTIVITY_CLEAR_TOP );
					}
				}
			}
			catch ( ClassNotFoundException e )
			{
				e.printStackTrace();
			}
		}

		return result;
	}

	/**
	 * Returns true when the item was consumed, so a false result lets the caller fall back to
	 * default handling.
	 */
	static boolean handleOptionsItem( Activity activity, MenuItem item )
	{
		boolean result = true;

		Intent intent;
		switch ( item.getItemId() )
		{
		case android.R.id.home:
			intent = ActivityHelper.findLauncherIntent( activity );
			if ( intent != null )
			{
				activity.startActivity( intent );
			}
			else
			{
				// No launcher activity to go to, so the item is not handled.
				result = false;
			}

			break;

		case R.id.about:
			// The activity must be able to create a dialog for id 0.
			activity.showDialog( 0 );
			break;

		case R.id.preferences:
			intent = new Intent( activity, MivorioPreferencesActivity.class );
			// If a preferences activity is already in the task, the activities above it are
			// cleared instead of a second copy being added.
			intent.addFlags( Intent.FLAG_ACTIVITY_CLEAR_TOP );

			activity.startActivity( intent );
			break;

		default:
			result = false;
			break;
		}

		return result;
	}

	static void setupNavigationList( ActionBar actionBar, int activityIndex )
	{
		// The assertion throws for a negative index, so the -1 that getActivityIndex gives an
		// unlisted activity must not reach here.
		Assert.assertTrue( activityIndex >= 0 );

		if ( actionBar != null )
		{
			// Rows built from the themed context follow the action bar's theme, not the
			// activity's.
			Context actionBarThemeContext = actionBar.getThemedContext();

			ArrayAdapter<CharSequence> actionBarAdapter = ArrayAdapter.createFromResource( actionBarThemeContext,
					R.array.activity_titles, R.layout.sherlock_spinner_dropdown_item );

			actionBarAdapter.setDropDownViewResource( R.layout.sherlock_spinner_dropdown_item );
			actionBar.setNavigationMode( ActionBar.NAVIGATION_MODE_LIST );

			NavigationListener activityOnNavigationListener = new NavigationListener( actionBarThemeContext, activityIndex, actionBar );

			actionBar.setListNavigationCallbacks( actionBarAdapter, activityOnNavigationListener );
		}

		return;
	}
}
