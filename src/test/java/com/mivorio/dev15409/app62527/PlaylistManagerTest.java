/*
 * Calls onHandleIntent directly with EXPAND, SAVE, LOAD and CANCEL intents, then checks the
 * broadcast each action ends with and the isLoading and isSaving flags. Action and broadcast names
 * are built from BASE and extra keys from EXTRA. Results are read from the broadcasts Robolectric
 * records on the application, newest last. Feed expansion runs against a local HttpServer whose
 * handler can be held on a latch; this lets a test cancel from the test thread while the expansion
 * waits on a worker thread. The last test repeats a broken-file load and a cancelled expand for
 * every screen's manager through reflection.
 */
package com.mivorio.dev15409.app62527;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.IntentService;
import android.content.ContextWrapper;
import android.content.Intent;

import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.io.FileOutputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/**
 * Audio16929_PlaylistManager driven with the intents that Audio16929 sends.
 */
@RunWith(RobolectricTestRunner.class)
public class PlaylistManagerTest
{
	/**
	 * Prefix for both action and broadcast names. Each manager's prefix carries its own screen
	 * name, as the loop in the last test builds it.
	 */
	static final String BASE = "com.mivorio.dev15409.app62527.Audio16929.PlaylistManager.";
	/**
	 * Prefix for extra keys. Unlike BASE it has no screen name, so the same keys serve every
	 * manager.
	 */
	static final String EXTRA = "com.mivorio.dev15409.app62527.PlaylistManager.extra.";
	/**
	 * Private-storage file that SAVE writes and LOAD reads. The tests also overwrite it through
	 * openFileOutput.
	 */
	static final String FILE = "Audio16929_playlist.json";

	private final Application app = RuntimeEnvironment.getApplication();
	/**
	 * Created fresh for each test, and never started as a real service. The tests call
	 * onHandleIntent on it from whichever thread they choose.
	 */
	private final Audio16929_PlaylistManager manager = Robolectric.buildIntentService(Audio16929_PlaylistManager.class).create().get();
	private HttpServer server;
	/**
	 * Counted down when the feed handler is entered, so a test can wait until the expansion has
	 * actually reached the network request.
	 */
	private final CountDownLatch requested = new CountDownLatch(1);

	@After
	public void stopServer()
	{
		// Only the feed tests start a server. stop(0) releases the port without waiting.
		if (server != null)
			server.stop(0);
	}

	private Intent action(String name)
	{
		// An explicit intent to the manager class, with an action such as BASE + "action.EXPAND"
		// and no data URI.
		return new Intent(BASE + "action." + name, null, app, Audio16929_PlaylistManager.class);
	}

	/** The playlist that Audio16929.expandPlaylist sends, with the tracks given. */
	static Playlist embryonic(AudioItem... tracks)
	{
		// Built with no resource arrays, so the playlist holds only the tracks passed in. The
		// expand intent supplies the arrays separately.
		Playlist playlist = new PlaylistExpander(RuntimeEnvironment.getApplication())
			.withKey("Audio16929/playlist_62527_15409_16929").withExpandMode(ExpandMode.AUTOMATIC)
			.withPlayMode(PlayMode.SHUFFLE).withRepeatMode(RepeatMode.ALL_TRACKS)
			.withSourceName(Audio16929_PlaylistManager.class.getName()).build();
		for (AudioItem track : tracks)
			playlist.tracks.add(track);
		return playlist;
	}

	private Intent expand(Playlist playlist, boolean save)
	{
		Intent intent = action("EXPAND");
		intent.putExtra(EXTRA + "PLAYLIST", playlist);
		intent.putExtra(EXTRA + "FILES_RES_ID", R.array.Audio16929_track_files);
		intent.putExtra(EXTRA + "TITLES_RES_ID", R.array.Audio16929_track_titles);
		intent.putExtra(EXTRA + "DESCRIPTIONS_RES_ID", R.array.Audio16929_track_descriptions);
		intent.putExtra(EXTRA + "TRACK_TYPES_RES_ID", R.array.Audio16929_track_types);
		intent.putExtra(EXTRA + "FILENAME", FILE);
		// With SAVE_AFTER_EXPANDING true, the manager broadcasts PLAYLIST_EXPANDED and then
		// PLAYLIST_SAVED. That is why the first test reads the expanded playlist from the
		// second-last broadcast.
		intent.putExtra(EXTRA + "SAVE_AFTER_EXPANDING", save);
		return intent;
	}

	private Intent load(long maxAge)
	{
		Intent intent = action("LOAD");
		intent.putExtra(EXTRA + "FILENAME", FILE);
		// The tests pass a day (86400000 ms) to accept the saved file, and 10 ms after a 20 ms
		// sleep to get STALE. They also pass 0, which the second test shows still accepts a fresh
		// save.
		intent.putExtra(EXTRA + "MAX_AGE_MILLISECS", maxAge);
		return intent;
	}

	private Intent lastBroadcast()
	{
		List<Intent> sent = shadowOf(app).getBroadcastIntents();
		// Broadcasts are recorded in send order, so the last element is the newest. This throws if
		// nothing has been sent.
		return sent.get(sent.size() - 1);
	}

	private void assertLast(String broadcast, ErrorType status)
	{
		Intent intent = lastBroadcast();
		assertEquals(BASE + "broadcast." + broadcast, intent.getAction());
		// A null status skips the status check, for broadcasts that are asserted only by action.
		if (status != null)
			assertEquals(status.name(), intent.getStringExtra(EXTRA + "STATUS"));
	}

	private void serveFeed(final CountDownLatch release) throws Exception
	{
		// Port 0 lets the system pick a free port; feed() reads the chosen port back from the
		// server address.
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/feed.xml", exchange -> {
			requested.countDown();
			try
			{
				// Holds the server thread until the latch is released or ten seconds pass; a latch
				// already at zero returns at once. An interrupt is ignored and the feed is still
				// served.
				release.await(10, TimeUnit.SECONDS);
			}
			catch (InterruptedException e)
			{
			}
			// The feed has two items with audio enclosures and one without. The first enclosure
			// URL is relative, and the expected URI shows it is resolved against the feed's host
			// and port. The first item's pubDate supplies its year.
			byte[] body = ("<rss><channel><title>Show</title><description>About the show</description>"
					+ "<item><title>One</title><pubDate>Mon, 02 Mar 2015 10:00:00 GMT</pubDate><enclosure url=\"/one.mp3\" type=\"audio/mpeg\"/></item>"
					+ "<item><title>No audio</title></item>"
					+ "<item><title>Two</title><enclosure url=\"http://127.0.0.1/two.mp3\" type=\"audio/mpeg\"/></item>"
					+ "</channel></rss>").getBytes("UTF-8");
			// Sends the exact body length, so the client reads a fixed-size response.
			exchange.sendResponseHeaders(200, body.length);
			try (OutputStream out = exchange.getResponseBody())
			{
				out.write(body);
			}
		});
		server.start();
	}

	private AudioItem feed()
	{
		return new AudioItem("http://127.0.0.1:" + server.getAddress().getPort() + "/feed.xml", "Feed", null, SourceType.FEED_TYPE);
	}

	@Test
	public void expandsTheArraysAndAFeedSavesAndLoadsBackWhileFresh() throws Exception
	{
		// A latch already at zero lets the handler answer at once, so the expansion runs straight
		// through on the test thread.
		serveFeed(new CountDownLatch(0));
		manager.onHandleIntent(expand(embryonic(feed()), true));
		assertLast("PLAYLIST_SAVED", null);
		List<Intent> sent = shadowOf(app).getBroadcastIntents();
		Playlist expanded = sent.get(sent.size() - 2).getParcelableExtra(EXTRA + "PLAYLIST");
		assertEquals(BASE + "broadcast.PLAYLIST_EXPANDED", sent.get(sent.size() - 2).getAction());
		// The feed's two episodes, then the three bundled tones; the unreachable feed is left out.
		assertEquals(5, expanded.getCount());
		assertEquals("One", expanded.getItem(0).getTitle());
		assertEquals("http://127.0.0.1:" + server.getAddress().getPort() + "/one.mp3", expanded.getItem(0).getUri());
		assertEquals("2015", expanded.getItem(0).getYear());
		assertEquals("Show", expanded.getItem(0).getAlbum());
		assertEquals("About the show", expanded.getDescription());
		// Index 2 is the first bundled track after the two episodes. Bundled URIs stay bare file
		// names, and the asset folder is held on the playlist.
		assertEquals("tone_low.wav", expanded.getItem(2).getUri());
		assertEquals("Audio16929", expanded.getFolder());
		// The saving flag must be cleared once the save broadcast has gone out.
		assertFalse(Audio16929_PlaylistManager.isSaving(app));

		manager.onHandleIntent(load(86400000L));
		assertLast("PLAYLIST_LOADED", null);
		Playlist loaded = lastBroadcast().getParcelableExtra(EXTRA + "PLAYLIST");
		// matches must hold between the expanded playlist and the one read back from the file.
		assertTrue(loaded.matches(expanded));
		assertEquals(5, loaded.getCount());
		assertEquals(PlayMode.SHUFFLE, loaded.getPlayMode());
		assertEquals(RepeatMode.ALL_TRACKS, loaded.getRepeatMode());
		// Index 1 is the feed's second episode, so the loaded rows keep the expanded order even
		// though the play mode is SHUFFLE.
		assertEquals("Two", loaded.getItem(1).getTitle());
		assertFalse(Audio16929_PlaylistManager.isLoading(app));
	}

	@Test
	public void reportsNotLoadedForAMissingStaleOrBrokenFile() throws Exception
	{
		// No file exists yet in this test, which gives NOT_FOUND.
		manager.onHandleIntent(load(86400000L));
		assertLast("PLAYLIST_NOT_LOADED", ErrorType.NOT_FOUND);

		Intent save = action("SAVE");
		save.putExtra(EXTRA + "PLAYLIST", embryonic());
		save.putExtra(EXTRA + "FILENAME", FILE);
		manager.onHandleIntent(save);
		// The sleep makes the saved file older than the 10 ms limit used next.
		Thread.sleep(20);
		manager.onHandleIntent(load(10));
		assertLast("PLAYLIST_NOT_LOADED", ErrorType.STALE);
		manager.onHandleIntent(load(0));
		assertLast("PLAYLIST_LOADED", null);

		// Replaces the save with JSON whose playlist is an empty array. The load must then report
		// not loaded; the status is not checked here.
		try (FileOutputStream out = app.openFileOutput(FILE, 0))
		{
			out.write("{\"timestamp\": 1, \"playlist\": []}".getBytes("UTF-8"));
		}
		manager.onHandleIntent(load(0));
		assertLast("PLAYLIST_NOT_LOADED", null);
	}

	@Test
	public void reportsErrors()
	{
		// Each action is sent without extras it needs: SAVE has no FILENAME, and EXPAND and LOAD
		// have no extras at all. Each must end in an ERROR broadcast with the matching status.
		Intent save = action("SAVE");
		save.putExtra(EXTRA + "PLAYLIST", embryonic());
		manager.onHandleIntent(save);
		assertLast("ERROR", ErrorType.ERROR_SAVING);

		manager.onHandleIntent(action("EXPAND"));
		assertLast("ERROR", ErrorType.ERROR_EXPANDING);

		manager.onHandleIntent(action("LOAD"));
		assertLast("ERROR", ErrorType.ERROR_LOADING);
	}

	@Test
	public void aCancelStopsARunningExpansionAndTheStatusFollows() throws Exception
	{
		CountDownLatch release = new CountDownLatch(1);
		serveFeed(release);
		// The expansion runs on its own thread because the feed handler blocks it until release is
		// counted down.
		Thread worker = new Thread(() -> manager.onHandleIntent(expand(embryonic(feed()), true)));
		worker.start();
		// Waiting for the request proves the expansion is under way before the flags are read. An
		// expand with save reports both loading and saving.
		assertTrue(requested.await(10, TimeUnit.SECONDS));
		assertTrue(Audio16929_PlaylistManager.isLoading(app));
		assertTrue(Audio16929_PlaylistManager.isSaving(app));

		// The cancel goes through onStartCommand, as a real start would, while onHandleIntent is
		// still busy on the worker thread.
		manager.onStartCommand(action("CANCEL"), 0, 1);
		// The feed is released only after the cancel, so the worker resumes already cancelled. It
		// must then report CANCELLED_EXPANDING and leave no saved file.
		release.countDown();
		worker.join(10000);
		assertLast("ERROR", ErrorType.CANCELLED_EXPANDING);
		assertFalse(app.getFileStreamPath(FILE).exists());

		// The next load also ends as CANCELLED_LOADING, so the cancel still applies to the next
		// action handled.
		manager.onHandleIntent(load(0));
		assertLast("ERROR", ErrorType.CANCELLED_LOADING);
	}

	/** Every screen's manager: a file that is not a playlist, and an expand queued behind a cancel. */
	@Test
	public void eachManagerReportsABrokenFileAsALoadErrorAndACancelledExpandOnce() throws Exception
	{
		// Each screen's manager is the class named after the screen plus _PlaylistManager in this
		// package, and its file is the screen name plus .json.
		for (String screen : new String[] { "Audio16929", "Audio6934", "Audio7748", "Audio11256", "Audio11257", "Audio11258",
				"Audio12445", "Audio16925", "Audio16927", "Audio16930", "Audio16931" })
		{
			String base = "com.mivorio.dev15409.app62527." + screen + ".PlaylistManager.";
			Class<? extends IntentService> type = Class.forName(getClass().getPackage().getName() + "." + screen + "_PlaylistManager").asSubclass(IntentService.class);
			IntentService service = Robolectric.buildIntentService(type).create().get();
			try (FileOutputStream out = app.openFileOutput(screen + ".json", 0))
			{
				// The same empty-playlist JSON as above. For every manager it must give
				// PLAYLIST_NOT_LOADED with ERROR_LOADING and leave isLoading false.
				out.write("{\"timestamp\": 1, \"playlist\": []}".getBytes("UTF-8"));
			}
			Intent load = new Intent(base + "action.LOAD", null, app, type);
			load.putExtra(EXTRA + "FILENAME", screen + ".json");
			// onHandleIntent is protected in IntentService and the class is only known as an
			// IntentService subclass, so the method is called by reflection.
			ReflectionHelpers.callInstanceMethod(service, "onHandleIntent", ClassParameter.from(Intent.class, load));
			assertEquals(screen, base + "broadcast.PLAYLIST_NOT_LOADED", lastBroadcast().getAction());
			assertEquals(screen, ErrorType.ERROR_LOADING.name(), lastBroadcast().getStringExtra(EXTRA + "STATUS"));
			// isLoading is a static method taking a ContextWrapper, looked up on the concrete
			// class.
			assertFalse(screen, ReflectionHelpers.<Boolean>callStaticMethod(type, "isLoading", ClassParameter.from(ContextWrapper.class, app)));

			// The cancel is queued before an expand that has only a playlist. The expand must send
			// exactly one broadcast, ERROR with CANCELLED_EXPANDING, which the count taken before
			// it checks.
			service.onStartCommand(new Intent(base + "action.CANCEL", null, app, type), 0, 1);
			Intent expand = new Intent(base + "action.EXPAND", null, app, type);
			expand.putExtra(EXTRA + "PLAYLIST", embryonic());
			int sent = shadowOf(app).getBroadcastIntents().size();
			ReflectionHelpers.callInstanceMethod(service, "onHandleIntent", ClassParameter.from(Intent.class, expand));
			assertEquals(screen, sent + 1, shadowOf(app).getBroadcastIntents().size());
			assertEquals(screen, base + "broadcast.ERROR", lastBroadcast().getAction());
			assertEquals(screen, ErrorType.CANCELLED_EXPANDING.name(), lastBroadcast().getStringExtra(EXTRA + "STATUS"));
		}
	}
}
