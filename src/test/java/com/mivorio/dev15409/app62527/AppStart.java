/*
 * Drives one activity through Robolectric as a command-line tool and asserts nothing. It picks the
 * screen, builds it with setup, then applies each comma-separated click in order and calls
 * host.run after every step. After the start and after each click, print writes the screen's state
 * and overwrites target/screen.png, so the picture always shows the last state.
 */
package com.mivorio.dev15409.app62527;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

import java.io.FileOutputStream;
import java.util.List;

/**
 * The app's start in its host, Robolectric: `mvn test -Dtest=AppStart` starts the launcher activity
 * (or -Dscreen=ClassName) with its services (Host), optionally does the user actions listed in
 * -Dclick (a view id such as play, a menu item id such as about, "row:N" taps row N, "long:N"
 * long-presses it, "pick:Text" picks that entry of the open menu or list dialog, "ad" clicks the
 * fallback ad, "back" presses Back), prints what the screen shows and saves a picture of its
 * window as target/screen.png (and of an open dialog as target/dialog.png).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class AppStart
{
	@Test
	public void start() throws Exception
	{
		String screen = System.getProperty("screen", "");
		Class<? extends Activity> activityClass;
		if (screen.isEmpty())
		{
			Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(RuntimeEnvironment.getApplication().getPackageName());
			List<ResolveInfo> found = RuntimeEnvironment.getApplication().getPackageManager().queryIntentActivities(launch, 0);
			// Takes the first activity that answers the launcher intent; if none is found, get(0)
			// throws.
			activityClass = Class.forName(found.get(0).activityInfo.name).asSubclass(Activity.class);
		}
		else
			activityClass = Class.forName(getClass().getPackage().getName() + "." + screen).asSubclass(Activity.class);
		Host host = new Host();
		Activity activity = Robolectric.buildActivity(activityClass).setup().get();
		host.run();
		print(activity);

		String clicks = System.getProperty("click", "");
		// Empty entries are skipped, so the default "" and a doubled comma do nothing.
		for (String click : clicks.split(","))
		{
			if (click.isEmpty())
				continue;
			System.out.println("\n== click: " + click);
			// Resolved for every click and 0 when the resources have no such id, which sends a
			// plain name on to the menu branch.
			int id = activity.getResources().getIdentifier(click, "id", activity.getPackageName());
			// Looked up here but used only by row: and long: clicks.
			ListView list = (ListView)activity.findViewById(android.R.id.list);
			if (click.equals("back"))
				activity.onBackPressed();
			else if (click.equals("ad"))
				activity.findViewById(R.id.mivorio_ad).performClick();
			else if (click.startsWith("row:") || click.startsWith("long:"))
			{
				// Row numbers skip the list headers and become child indexes by subtracting the
				// first visible position, so "row:2" with one header taps position 3, and only
				// rows on screen can be reached.
				int row = Integer.parseInt(click.substring(click.indexOf(':') + 1)) + list.getHeaderViewsCount();
				View rowView = list.getChildAt(row - list.getFirstVisiblePosition());
				if (click.startsWith("row:"))
					list.performItemClick(rowView, row, row);
				else
					rowView.performLongClick();
			}
			else if (click.startsWith("pick:"))
			{
				ListView entries = ((android.app.AlertDialog)ShadowDialog.getLatestDialog()).getListView();
				// Every entry whose text equals the part after "pick:" is clicked.
				for (int i = 0; i < entries.getCount(); i++)
					if (String.valueOf(entries.getItemAtPosition(i)).equals(click.substring(5)))
						entries.performItemClick(entries.getChildAt(i), i, i);
			}
			else if (id != 0 && activity.findViewById(id) != null)
				activity.findViewById(id).performClick();
			else
			{
				// When no view has that id, the id is looked up as an options-menu item and
				// selected the way the options panel would select it.
				Menu menu = optionsMenu(activity);
				MenuItem item = menu.findItem(activity.getResources().getIdentifier(click, "id", activity.getPackageName()));
				activity.onMenuItemSelected(Window.FEATURE_OPTIONS_PANEL, item);
			}
			host.run();
			// Only one started activity is read per click.
			Intent started = shadowOf(activity).getNextStartedActivity();
			if (started != null)
			{
				System.out.println("started: " + started);
				// A screen of this app that the click opens becomes the current one.
				if (started.getComponent() != null && started.getComponent().getPackageName().equals(activity.getPackageName()))
					activity = Robolectric.buildActivity(Class.forName(started.getComponent().getClassName()).asSubclass(Activity.class), started).setup().get();
			}
			print(activity);
			// The toast is printed once and then reset, so the next click reports only a new
			// toast.
			if (ShadowToast.getTextOfLatestToast() != null)
				System.out.println("toast: " + ShadowToast.getTextOfLatestToast());
			ShadowToast.reset();
			Dialog dialog = ShadowDialog.getLatestDialog();
			// A dialog is printed and saved only while it is showing, and target/dialog.png keeps
			// the last one.
			if (dialog != null && dialog.isShowing())
			{
				System.out.println("dialog:");
				printTexts(dialog.getWindow().getDecorView(), "  ");
				save(dialog.getWindow().getDecorView(), "target/dialog.png");
			}
		}
		if (activity.isFinishing())
			System.out.println("finished");
	}

	private static void print(Activity activity) throws Exception
	{
		System.out.println("screen: " + activity.getClass().getSimpleName() + ", title: " + activity.getTitle());
		android.app.ActionBar bar = activity.getActionBar();
		// List navigation is reported only when the action bar uses it.
		if (bar != null && bar.getNavigationMode() == android.app.ActionBar.NAVIGATION_MODE_LIST)
		{
			System.out.println("navigation: selected " + bar.getSelectedNavigationIndex() + " of " + bar.getNavigationItemCount());
		}
		// All entries of R.array.activity_titles are printed on every screen.
		String[] titles = activity.getResources().getStringArray(R.array.activity_titles);
		System.out.println("navigation entries: " + String.join(", ", titles));
		Menu menu = optionsMenu(activity);
		if (menu != null)
			for (int i = 0; i < menu.size(); i++)
				System.out.println("menu: " + menu.getItem(i).getTitle() + (menu.getItem(i).getActionView() != null ? " (busy)" : ""));
		View web = activity.findViewById(R.id.webView1);
		if (web != null)
			System.out.println("page: " + shadowOf((WebView)web).getLastLoadedUrl());
		printTexts(activity.getWindow().getDecorView(), "");
		save(activity.getWindow().getDecorView(), "target/screen.png");
	}

	private static void save(View root, String file) throws Exception
	{
		// The bitmap takes the view's laid-out size, and the whole window is drawn into it.
		Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		try (FileOutputStream out = new FileOutputStream(file))
		{
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
	}

	/** The menu that the window's action bar shows. */
	static Menu optionsMenu(Activity activity)
	{
		// Reads the window's options panel by reflection; false asks the window not to create one,
		// so a window without a panel gives null.
		Object panel = ReflectionHelpers.callInstanceMethod(activity.getWindow(), "getPanelState",
				ReflectionHelpers.ClassParameter.from(int.class, Window.FEATURE_OPTIONS_PANEL),
				ReflectionHelpers.ClassParameter.from(boolean.class, false));
		return panel == null ? null : (Menu)ReflectionHelpers.getField(panel, "menu");
	}

	private static void printTexts(View view, String indent)
	{
		// A view that is not VISIBLE is skipped together with its whole subtree.
		if (view.getVisibility() != View.VISIBLE)
			return;
		// Empty texts are skipped, and the indent is passed down unchanged, so the listing is
		// flat.
		if (view instanceof TextView && ((TextView)view).getText().length() > 0)
			System.out.println(indent + "text: " + ((TextView)view).getText());
		if (view instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup)view).getChildCount(); i++)
				printTexts(((ViewGroup)view).getChildAt(i), indent);
	}
}
