/*
 * Robolectric tests for the Custompage51318 activity that each check one behaviour: the bundled
 * page in its WebView and the list-mode action bar, refresh and the back key, downloads, the about
 * dialog, the preferences screen, analytics hits and their opt-out, and the fallback ad. Menu
 * actions go through the click helper, which dispatches the item and then drains the main looper
 * so that posted work has run before the asserts. Tests that change the analytics opt-out write it
 * to the default shared preferences first and then build a new activity to see the changed
 * setting.
 */
package com.mivorio.dev15409.app62527;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.preference.CheckBoxPreference;
import android.preference.PreferenceManager;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.webkit.WebView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class Custompage51318Test
{
	/**
	 * JUnit makes a new instance of this class for each test, so every test starts from its own
	 * unbuilt controller. setup() drives the activity through create, start, resume and visible.
	 */
	private final ActivityController<Custompage51318> controller = Robolectric.buildActivity(Custompage51318.class);

	/**
	 * Looks the item up in the menu that AppStart.optionsMenu returns for this activity and hands
	 * it to onMenuItemSelected as an options-panel selection, the way the framework delivers a
	 * tap. Idling the main looper afterwards runs anything the handler posted.
	 */
	private static void click(Custompage51318 activity, int itemId)
	{
		activity.onMenuItemSelected(Window.FEATURE_OPTIONS_PANEL, AppStart.optionsMenu(activity).findItem(itemId));
		ShadowLooper.idleMainLooper();
	}

	private WebView webView(Custompage51318 activity)
	{
		return (WebView)activity.findViewById(R.id.webView1);
	}

	@Test
	public void startsWithItsBundledPageAndActionBar() throws Exception
	{
		Custompage51318 activity = controller.setup().get();
		String url = shadowOf(webView(activity)).getLastLoadedUrl();
		assertEquals(activity.getString(R.string.Custompage51318_webview_content), url);
		// Strips the asset URL prefix and opens the remaining path, so the test fails with an
		// IOException if the page is not bundled in assets.
		activity.getAssets().open(url.substring("file:///android_asset/".length())).close();
		assertEquals(android.app.ActionBar.NAVIGATION_MODE_LIST, activity.getActionBar().getNavigationMode());
		// The list navigation must already select this activity's own entry, at the index
		// ActivityHelper.getActivityIndex gives.
		assertEquals(ActivityHelper.getActivityIndex(activity), activity.getActionBar().getSelectedNavigationIndex());
		assertNotNull(AppStart.optionsMenu(activity).findItem(R.id.refresh));
	}

	@Test
	public void refreshReloadsAndBackWalksTheHistory()
	{
		Custompage51318 activity = controller.setup().get();
		click(activity, R.id.refresh);
		assertEquals(1, shadowOf(webView(activity)).getReloadInvocations());

		// The shadow reports no history by default. Saying there is some makes the back key call
		// goBack instead of finishing the activity, which the next two asserts check.
		shadowOf(webView(activity)).setCanGoBack(true);
		activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertEquals(1, shadowOf(webView(activity)).getGoBackInvocations());
		assertFalse(activity.isFinishing());
	}

	@Test
	public void aDownloadGoesToTheDownloadManager()
	{
		Custompage51318 activity = controller.setup().get();
		// Fires the listener that the activity registered on the WebView, as if the page had
		// started a download. The null is the content disposition and 10 is the content length.
		shadowOf(webView(activity)).getDownloadListener().onDownloadStart("http://127.0.0.1/files/clip.mp3", "agent", null, "audio/mpeg", 10);
		DownloadManager manager = (DownloadManager)activity.getSystemService(Context.DOWNLOAD_SERVICE);
		// The DownloadManager shadow counts enqueued requests, so the single download must have
		// become exactly one request.
		assertEquals(1, shadowOf(manager).getRequestCount());
	}

	@Test
	public void aboutShowsTheAnalyticsNoticeOnlyWhileNotOptedOut()
	{
		Custompage51318 activity = controller.setup().get();
		click(activity, R.id.about);
		// getLatestDialog returns the most recently shown dialog, which here is the about dialog
		// just opened.
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		assertEquals("Version: 1.0", ((TextView)dialog.findViewById(R.id.app_version)).getText().toString());
		assertEquals(View.VISIBLE, dialog.findViewById(R.id.analytics_notice).getVisibility());

		// Clicking the logo must start an ACTION_VIEW activity. getNextStartedActivity returns the
		// oldest started intent not yet taken.
		dialog.findViewById(R.id.mivorio_logo).performClick();
		assertEquals(Intent.ACTION_VIEW, shadowOf(activity).getNextStartedActivity().getAction());

		// commit writes synchronously, so the activity built on the next line already sees the
		// opt-out.
		PreferenceManager.getDefaultSharedPreferences(activity).edit().putBoolean(Analytics.OPT_OUT_KEY, true).commit();
		activity = Robolectric.buildActivity(Custompage51318.class).setup().get();
		click(activity, R.id.about);
		assertEquals(View.GONE, ShadowDialog.getLatestDialog().findViewById(R.id.analytics_notice).getVisibility());
	}

	@Test
	public void preferencesOpenWithTheAnalyticsOptOut()
	{
		Custompage51318 activity = controller.setup().get();
		click(activity, R.id.preferences);
		Intent intent = shadowOf(activity).getNextStartedActivity();
		// Builds the preferences activity from the very intent the menu started, so the test
		// covers both the menu wiring and the screen it reaches.
		MivorioPreferencesActivity preferences = Robolectric.buildActivity(MivorioPreferencesActivity.class, intent).setup().get();
		assertTrue(preferences.findPreference(Analytics.OPT_OUT_KEY) instanceof CheckBoxPreference);
	}

	@Test
	public void optingOutStopsTheAnalyticsHits()
	{
		// Running the activity through setup and then stop produces the screen hit. The last line
		// logged under the analytics tag must name this screen.
		controller.setup().stop();
		assertEquals("screen: Custom Page", ShadowLog.getLogsForTag("GoogleAnalytics").get(ShadowLog.getLogsForTag("GoogleAnalytics").size() - 1).msg);

		// Clearing the captured log means the emptiness check below sees only what the second
		// activity logs.
		ShadowLog.reset();
		// The application context reaches the same default preferences that the activity reads.
		PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit().putBoolean(Analytics.OPT_OUT_KEY, true).commit();
		Robolectric.buildActivity(Custompage51318.class).setup().stop();
		assertTrue(ShadowLog.getLogsForTag("GoogleAnalytics").isEmpty());
	}

	@Test
	public void theFallbackAdShowsWhenNoAdComesAndOpensItsLink()
	{
		Custompage51318 activity = controller.setup().get();
		View ad = activity.findViewById(R.id.mivorio_ad);
		// No ad arrives in the test environment, so the fallback view must be showing.
		assertEquals(View.VISIBLE, ad.getVisibility());
		ad.performClick();
		Intent intent = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, intent.getAction());
		assertEquals("http://www.appmaker.example", intent.getDataString());
	}

	@Test
	public void noAdIsRequestedWithoutANetwork()
	{
		ConnectivityManager connectivity = (ConnectivityManager)RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
		// With a null active network, ConnectivityManager reports no connection. The activity must
		// then hide the fallback ad and not create the ad view at all.
		shadowOf(connectivity).setActiveNetworkInfo(null);
		Custompage51318 activity = controller.setup().get();
		assertEquals(View.GONE, activity.findViewById(R.id.mivorio_ad).getVisibility());
		assertEquals(null, activity.findViewById(R.id.adView));
	}
}
