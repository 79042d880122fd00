/*
 * Runs every test once per screen class named in screens, building that activity with Robolectric
 * and using it through a user's entry points: list taps, view clicks, options menu items and the
 * long-press row menu. Each of those helpers ends with host.run(), and checks read the Host's
 * player and cache, the activity's playlist taken by reflection, dialogs, toasts and started
 * intents. Setup registers two share targets, Mail and Chat, before the screen is built, so the
 * share test sees exactly two choices.
 */
package com.mivorio.dev15409.app62527;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.os.Bundle;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.view.Window;
import android.widget.ListView;
import android.widget.PopupMenu;
import android.widget.SeekBar;
import android.widget.TextView;

import com.sun.net.httpserver.HttpServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.ParameterizedRobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

import com.actionbarsherlock.app.SherlockListActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowPopupMenu;
import org.robolectric.shadows.ShadowToast;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * Each audio screen used as a user uses it: taps, buttons, menus and the row menu.
 */
@RunWith(ParameterizedRobolectricTestRunner.class)
public class AudioScreenTest
{
	/**
	 * The name pattern labels each run with its screen name.
	 */
	@ParameterizedRobolectricTestRunner.Parameters(name = "{0}")
	public static List<Object[]> screens()
	{
		List<Object[]> screens = new ArrayList<Object[]>();
		// Each name goes into a one-element array because the runner passes each array as the
		// constructor's arguments.
		for (String screen : new String[] { "Audio16929", "Audio6934", "Audio7748", "Audio11256", "Audio11257", "Audio11258", "Audio12445",
				"Audio16925", "Audio16927", "Audio16930", "Audio16931" })
			screens.add(new Object[] { screen });
		return screens;
	}

	private final String screen;
	private Host host;
	private ActivityController<? extends SherlockListActivity> controller;
	private SherlockListActivity activity;

	public AudioScreenTest(String screen)
	{
		this.screen = screen;
	}

	private Playlist playlist()
	{
		// The playlist is taken from the activity's field by reflection, so tests can read and
		// append tracks directly.
		return ReflectionHelpers.getField(activity, "playlist");
	}

	/**
	 * Calls any no-argument method of the activity by name; the result is cast to whatever type
	 * the caller assigns it to.
	 */
	private <T> T call(String method)
	{
		return ReflectionHelpers.callInstanceMethod(activity, method);
	}

	@Before
	public void start()
	{
		host = new Host();
		for (String name : new String[] { "Mail", "Chat" })
		{
			ResolveInfo info = new ResolveInfo();
			info.activityInfo = new ActivityInfo();
			// The package is "app." plus the lower-cased label, which the share test rebuilds from
			// the popup title to check the started activity.
			info.activityInfo.packageName = "app." + name.toLowerCase();
			info.activityInfo.name = "app." + name.toLowerCase() + ".Share";
			info.nonLocalizedLabel = name;
			shadowOf(host.app.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_SEND).setType("text/plain"), info);
		}
		// setup moves the screen through creation to resumed and visible, so its list and action
		// bar exist before the tests look.
		controller = Robolectric.buildActivity(screenClass()).setup();
		activity = controller.get();
		host.run();
	}

	private Class<? extends SherlockListActivity> screenClass()
	{
		try
		{
			// The class is looked up in the test's own package by screen name and must be a
			// SherlockListActivity.
			return Class.forName(getClass().getPackage().getName() + "." + screen).asSubclass(SherlockListActivity.class);
		}
		catch (ClassNotFoundException e)
		{
			throw new IllegalStateException(e);
		}
	}

	/**
	 * Scrolls the row into view, lets 20 ms of layout run, then maps the row to its child view:
	 * child index is index plus header count minus the first visible position, e.g. row 30 with 1
	 * header and first visible 25 gives child 6.
	 */
	private View row(int index)
	{
		ListView list = activity.getListView();
		list.setSelection(index + list.getHeaderViewsCount());
		shadowOf(Looper.getMainLooper()).idleFor(20, TimeUnit.MILLISECONDS);
		return list.getChildAt(index + list.getHeaderViewsCount() - list.getFirstVisiblePosition());
	}

	private void tap(int index)
	{
		ListView list = activity.getListView();
		// Header views shift positions, so row index 0 is list position getHeaderViewsCount().
		int position = index + list.getHeaderViewsCount();
		list.performItemClick(row(index), position, position);
		host.run();
	}

	private void click(int id)
	{
		activity.findViewById(id).performClick();
		host.run();
	}

	private void menu(int id)
	{
		// Finds the item in the screen's options menu and passes it as an options-panel selection,
		// as the framework does on a menu tap.
		activity.onMenuItemSelected(Window.FEATURE_OPTIONS_PANEL, AppStart.optionsMenu(activity).findItem(id));
		host.run();
	}

	/** Long-presses a row and picks the entry with the given text from its menu. */
	private void rowMenu(int index, String entry)
	{
		// The long press opens an AlertDialog; each entry whose text equals the given one is
		// clicked, and nothing happens if none matches.
		row(index).performLongClick();
		ListView entries = ((AlertDialog)ShadowDialog.getLatestDialog()).getListView();
		for (int i = 0; i < entries.getCount(); i++)
			if (String.valueOf(entries.getItemAtPosition(i)).equals(entry))
				entries.performItemClick(entries.getChildAt(i), i, i);
		host.run();
	}

	private String text(int id)
	{
		return ((TextView)activity.findViewById(id)).getText().toString();
	}

	@Test
	public void startsWithTheExpandedPlaylistAndItsControls()
	{
		// A fresh screen expands three tracks, writes its playlist file, offers twelve navigation
		// items and binds two services.
		assertEquals(3, playlist().getCount());
		assertEquals(playlist().getItem(1).getTitle(), ((TextView)row(1).findViewById(R.id.title)).getText().toString());
		assertTrue(activity.getFileStreamPath(screen + "_playlist.json").exists());
		assertEquals(12, activity.getActionBar().getNavigationItemCount());
		assertNotNull(AppStart.optionsMenu(activity).findItem(R.id.refresh));
		assertEquals("No track", text(R.id.track_title));
		assertEquals(2, shadowOf(host.app).getBoundServiceConnections().size());
	}

	@Test
	public void aTapPlaysTheRowAndTheControlsDriveThePlayer()
	{
		tap(1);
		assertTrue(host.player.isPlaying());
		assertEquals(playlist().getItem(1).getTitle(), text(R.id.track_title));
		assertEquals(View.VISIBLE, activity.findViewById(R.id.pause).getVisibility());
		// The seekbar's maximum is the track length in ms; 1500 ms shows as "0:01" because part
		// seconds are dropped.
		assertEquals(1500, ((SeekBar)activity.findViewById(R.id.seekbar)).getMax());
		assertEquals("0:01", text(R.id.time_total));

		click(R.id.pause);
		assertTrue(host.player.isPaused());
		assertEquals(View.VISIBLE, activity.findViewById(R.id.play).getVisibility());
		View time = activity.findViewById(R.id.time_current);
		// While paused the current-time view must change visibility within 500 ms.
		int before = time.getVisibility();
		shadowOf(Looper.getMainLooper()).idleFor(500, TimeUnit.MILLISECONDS);
		assertTrue(before != time.getVisibility());

		click(R.id.play);
		assertTrue(host.player.isPlaying());
		click(R.id.next);
		assertEquals(2, playlist().getCurrentIndex());
		click(R.id.prev);
		assertEquals(1, playlist().getCurrentIndex());

		((SeekBar)activity.findViewById(R.id.seekbar)).setProgress(1000);
		// setProgress alone does not count as a user drag, so the listener is called with fromUser
		// true to make the screen seek.
		shadowOf(((SeekBar)activity.findViewById(R.id.seekbar))).getOnSeekBarChangeListener().onProgressChanged((SeekBar)activity.findViewById(R.id.seekbar), 1000, true);
		host.run();
		assertEquals(1000, host.player.getPosition());
		assertEquals("0:01", text(R.id.time_current));

		// Thirty extra rows make the list scroll; after row(30) moves away from the current track,
		// goto_current_track must scroll back to row 1 without a toast.
		for (int i = 0; i < 30; i++)
			playlist().tracks.add(new AudioItem("missing.wav", "Missing " + i, null, "audio/x-wav"));
		((android.widget.BaseAdapter)activity.getListAdapter()).notifyDataSetChanged();
		ListView list = activity.getListView();
		row(30);
		menu(R.id.goto_current_track);
		assertEquals(1 + list.getHeaderViewsCount(), list.getFirstVisiblePosition());
		assertNull(ShadowToast.getTextOfLatestToast());

		// Once stopped there is no current track, so the same item shows a toast instead.
		menu(R.id.stop);
		assertEquals(PlaybackState.Stopped, host.player.getState());
		menu(R.id.goto_current_track);
		assertEquals("No current track available", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void shuffleAndRepeatAreShownStoredAndPlayed()
	{
		tap(0);
		// The shuffle and repeat boxes each cycle the player's mode; the menu items set modes
		// directly, and the repeat mode is stored by enum name under REPEAT_MODE.
		click(R.id.indicator_shuffle_box);
		assertEquals(PlayMode.SHUFFLE, host.player.getPlayMode());
		assertEquals("Shuffle is on.", ShadowToast.getTextOfLatestToast());
		click(R.id.indicator_repeat_box);
		assertEquals(RepeatMode.ONE_TRACK, host.player.getRepeatMode());
		menu(R.id.repeat_mode_all);
		menu(R.id.shuffle_mode_off);
		assertEquals(RepeatMode.ALL_TRACKS, call("getRepeatMode"));
		assertEquals(PlayMode.SEQUENTIAL, call("getShuffleMode"));
		assertEquals("ALL_TRACKS", activity.getSharedPreferences("com.mivorio.dev15409.app62527.AudioActivity", Context.MODE_PRIVATE).getString("REPEAT_MODE", null));
	}

	@Test
	public void theRowMenuShowsTrackInfoAndSetsSounds()
	{
		rowMenu(2, "Track info");
		Dialog info = ShadowDialog.getLatestDialog();
		assertEquals(playlist().getItem(2).getTitle(), ((TextView)info.findViewById(R.id.title_text)).getText().toString());
		assertEquals(playlist().getItem(2).getDescription(), ((TextView)info.findViewById(R.id.description_text)).getText().toString());
		// The artist line is hidden for this row.
		assertEquals(View.GONE, info.findViewById(R.id.artist_text).getVisibility());
		assertTrue(info.isShowing());

		// A missing file and a live stream are appended as rows 3 and 4 for the later row menus.
		playlist().tracks.add(new AudioItem("missing.wav", "Missing", null, "audio/x-wav"));
		playlist().tracks.add(new AudioItem("http://127.0.0.1:9/", "Radio", null, SourceType.LIVE_STREAM_TYPE));
		((android.widget.BaseAdapter)activity.getListAdapter()).notifyDataSetChanged();
		host.run();
		// Dialog 2 is the info dialog; removing it makes the next Track info build a new one for
		// row 3 rather than reuse the old.
		activity.removeDialog(2);
		rowMenu(3, "Track info");
		assertEquals("Missing", ((TextView)ShadowDialog.getLatestDialog().findViewById(R.id.title_text)).getText().toString());

		rowMenu(1, "Set as alarm sound");
		assertNotNull(Settings.System.getString(activity.getContentResolver(), Settings.System.ALARM_ALERT));
		rowMenu(4, "Set as ringtone");
		// Row 4 is the live stream, so setting it as ringtone is refused with a toast.
		assertEquals("A live stream cannot be set as ringtone.", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void cancellingTheLookupClosesItsProgressDialog()
	{
		// The pending item and an executor that drops tasks keep the lookup unfinished while
		// progress dialog 3 is open.
		ReflectionHelpers.setField(activity, "pendingTrackItem", new AudioItem("http://127.0.0.1:9/", "Radio", null, SourceType.LIVE_STREAM_TYPE));
		ShadowPausedAsyncTask.overrideExecutor(lookup -> { });
		activity.showDialog(3);
		Dialog progress = ShadowDialog.getLatestDialog();
		// Cancelling the progress dialog must clear the pending item, close the dialog and never
		// create info dialog 2.
		progress.cancel();
		host.run();
		assertNull(ReflectionHelpers.getField(activity, "pendingTrackItem"));
		assertFalse(progress.isShowing());
		assertNull(shadowOf(activity).getDialogById(2));
	}

	@Test
	public void aLookupUnderWayWhenTheScreenTurnsEndsInTheInfoDialog()
	{
		// The lookup is held back while Track info opens the progress dialog; afterwards tasks run
		// at once, so the rebuilt screen's lookup completes immediately.
		ShadowPausedAsyncTask.overrideExecutor(lookup -> { });
		rowMenu(1, "Track info");
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
		Bundle state = new Bundle();
		// The screen is torn down with its state saved and rebuilt from that state, as on a
		// rotation; the info dialog must then show row 1.
		controller.saveInstanceState(state).pause().stop().destroy();
		activity = Robolectric.buildActivity(screenClass()).setup(state).get();
		// Android restores the open progress dialog here; Robolectric's dialogs are not saved.
		activity.showDialog(3);
		host.run();
		assertEquals(playlist().getItem(1).getTitle(), ((TextView)ShadowDialog.getLatestDialog().findViewById(R.id.title_text)).getText().toString());
	}

	@Test
	public void sharesFromTheRowMenuAndTheActionBarByHistory() throws Exception
	{
		rowMenu(0, "Share");
		Intent shared = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_SEND, shared.getAction());
		// Row-menu sharing sends plain text that starts with "Listening to" and the track title.
		assertTrue(shared.getStringExtra(Intent.EXTRA_TEXT).startsWith("Listening to " + playlist().getItem(0).getTitle()));

		// The action bar share view opens a popup with one entry per registered target; picking
		// the second must start that target and make it the chooser model's default.
		AppStart.optionsMenu(activity).findItem(R.id.share).getActionView().performClick();
		PopupMenu popup = ShadowPopupMenu.getLatestPopupMenu();
		assertEquals(2, popup.getMenu().size());
		String second = popup.getMenu().getItem(1).getTitle().toString();
		shadowOf(popup).getOnMenuItemClickListener().onMenuItemClick(popup.getMenu().getItem(1));
		assertEquals("app." + second.toLowerCase(), shadowOf(activity).getNextStartedActivity().getComponent().getPackageName());
		ChooserModel model = ChooserModel.getInstance(activity, "share_history.xml");
		assertEquals(second, model.getDefaultActivity().loadLabel(activity.getPackageManager()).toString());
		// The model is one per process, so it keeps the context it was first made with.
		for (int i = 0; i < 100 && !model.context.getFileStreamPath("share_history.xml").exists(); i++)
			Thread.sleep(10);
		assertTrue(model.context.getFileStreamPath("share_history.xml").exists());
	}

	@Test
	public void theRowMenuDownloadsAndDeletesAFileAndControlsTheCurrentTrack() throws Exception
	{
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", exchange -> {
			exchange.getResponseHeaders().add("Content-Type", "audio/mpeg");
			// The server answers with a fixed length of 5000 bytes.
			exchange.sendResponseHeaders(200, 5000);
			try (OutputStream out = exchange.getResponseBody())
			{
				out.write(new byte[5000]);
			}
		});
		server.start();
		try
		{
			String url = "http://127.0.0.1:" + server.getAddress().getPort() + "/episode.mp3";
			playlist().tracks.add(new AudioItem(url, "Episode", null, "audio/mpeg"));
			((android.widget.BaseAdapter)activity.getListAdapter()).notifyDataSetChanged();
			host.run();
			// The episode is row 3; Download must cache it without playing, and Delete download
			// must return it to READY.
			rowMenu(3, "Download");
			assertEquals(CacheStatus.DOWNLOADED, host.cache.getState(url));
			assertEquals(PlaybackState.Stopped, host.player.getState());
			rowMenu(3, "Delete download");
			// Deletion finishes asynchronously, so host.run is repeated up to 100 times.
			for (int i = 0; i < 100 && host.cache.isCached(url); i++)
				host.run();
			assertEquals(CacheStatus.READY, host.cache.getState(url));
			// Download and play must both cache and start the track.
			rowMenu(3, "Download and play");
			assertTrue(host.player.isPlaying());
			assertEquals("Episode", text(R.id.track_title));
		}
		finally
		{
			// The server stops in finally so it closes even when an assertion fails.
			server.stop(0);
		}

		// The row menu also drives the player for row 0: Play, Pause and Stop.
		rowMenu(0, "Play");
		assertTrue(host.player.isPlaying());
		rowMenu(0, "Pause");
		assertTrue(host.player.isPaused());
		rowMenu(0, "Stop");
		assertEquals(PlaybackState.Stopped, host.player.getState());
	}

	@Test
	public void theCacheStatesFollowThePlayer()
	{
		// Starting all three tracks at READY lets syncCacheStates set each one from the player:
		// the playing track PLAYING, then PAUSED, and STOPPED once next moves play to the
		// following track.
		for (int i = 0; i < 3; i++)
			host.cache.setState(playlist().getItem(i).getUri(), CacheStatus.READY);
		tap(0);
		call("syncCacheStates");
		host.run();
		assertEquals(CacheStatus.PLAYING, host.cache.getState("tone_low.wav"));
		click(R.id.pause);
		call("syncCacheStates");
		host.run();
		assertEquals(CacheStatus.PAUSED, host.cache.getState("tone_low.wav"));
		click(R.id.play);
		call("syncCacheStates");
		click(R.id.next);
		call("syncCacheStates");
		host.run();
		assertEquals(CacheStatus.STOPPED, host.cache.getState("tone_low.wav"));
		assertEquals(CacheStatus.PLAYING, host.cache.getState("tone_middle.wav"));

		String url = "http://127.0.0.1:9/live";
		playlist().tracks.add(new AudioItem(url, "Radio", null, SourceType.LIVE_STREAM_TYPE));
		host.cache.setState(url, CacheStatus.READY);
		tap(3);
		call("syncCacheStates");
		host.run();
		// A live-stream track that is playing is marked STREAMING rather than PLAYING.
		assertEquals(CacheStatus.STREAMING, host.cache.getState(url));
	}

	@Test
	public void theNavigationListOpensTheOtherScreen()
	{
		// Item 11, the last of the twelve, opens Custompage51318 once the looper runs 50 ms.
		activity.getActionBar().setSelectedNavigationItem(11);
		shadowOf(Looper.getMainLooper()).idleFor(50, TimeUnit.MILLISECONDS);
		assertEquals(Custompage51318.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void refreshExpandsThePlaylistAgain()
	{
		// With the saved playlist file deleted, refresh must expand three tracks again, rewrite
		// the file and leave no action view on the refresh item.
		activity.getFileStreamPath(screen + "_playlist.json").delete();
		menu(R.id.refresh);
		assertEquals(3, playlist().getCount());
		assertTrue(activity.getFileStreamPath(screen + "_playlist.json").exists());
		assertEquals(null, AppStart.optionsMenu(activity).findItem(R.id.refresh).getActionView());
	}
}
