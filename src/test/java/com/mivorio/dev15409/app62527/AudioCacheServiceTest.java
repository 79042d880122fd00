/*
 * Runs the cache service against a local HTTP server on a free loopback port, so downloads,
 * cancels, deletes and map saves go through real requests and files. Each test asks the service
 * for work; runStartedService then builds the worker it queued, runs its onHandleIntent on the
 * test thread and idles the main looper. Results are read from the service's getters, the files on
 * disk and cacheBroadcasts. The release latch and the server are shared by setup, the slow cancel
 * test and teardown.
 */
package com.mivorio.dev15409.app62527;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.IntentService;
import android.content.Intent;
import android.os.Looper;

import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/**
 * AudioCacheService with its downloader, loader and saver, run as the system would run them.
 */
@RunWith(RobolectricTestRunner.class)
public class AudioCacheServiceTest
{
	/**
	 * Prefix of the cache broadcast actions; cacheBroadcasts strips CACHE + "broadcast." to get
	 * names such as DOWNLOADED.
	 */
	private static final String CACHE = "com.mivorio.dev15409.app62527.AudioCache.";
	private final Application app = RuntimeEnvironment.getApplication();
	/**
	 * One count, so a single countDown frees every /slow handler waiting on it; the cancel test
	 * and stop both open it.
	 */
	private final CountDownLatch release = new CountDownLatch(1);
	private AudioCacheService service;
	private HttpServer server;
	private String base;

	@Before
	public void start() throws Exception
	{
		// Port 0 lets the system pick a free port; base is built from the port actually bound.
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", exchange -> {
			String path = exchange.getRequestURI().getPath();
			// Paths ending in .html are sent as text/html, which the html test expects the service
			// to refuse; the rest are sent as audio/mpeg.
			boolean html = path.endsWith(".html");
			exchange.getResponseHeaders().add("Content-Type", html ? "text/html; charset=utf-8" : "audio/mpeg");
			exchange.sendResponseHeaders(200, 0);
			try (OutputStream out = exchange.getResponseBody())
			{
				// A slow answer holds its body back, so the download is still running when it is cancelled.
				if (path.startsWith("/slow"))
					release.await(10, TimeUnit.SECONDS);
				// The body is 100000 then 1000 zero bytes, so a finished download is 101000 bytes,
				// the length downloadsOnceAndDeletes checks.
				out.write(new byte[100000]);
				out.flush();
				out.write(new byte[1000]);
			}
			catch (Exception e)
			{
			}
		});
		server.start();
		base = "http://127.0.0.1:" + server.getAddress().getPort();
		service = Robolectric.buildService(AudioCacheService.class).create().get();
	}

	@After
	public void stop()
	{
		// Opening the latch first lets a handler still waiting return before the server stops.
		release.countDown();
		server.stop(0);
	}

	/** Runs the worker service the cache service started last, as the system would. */
	private IntentService runStartedService() throws Exception
	{
		// Builds the service class named in the last started intent and calls its onHandleIntent
		// through reflection, so the work finishes before this method returns.
		Intent intent = shadowOf(app).getNextStartedService();
		IntentService worker = (IntentService)Robolectric.buildService(Class.forName(intent.getComponent().getClassName()).asSubclass(IntentService.class), intent).create().get();
		ReflectionHelpers.callInstanceMethod(worker, "onHandleIntent", ReflectionHelpers.ClassParameter.from(Intent.class, intent));
		shadowOf(Looper.getMainLooper()).idle();
		return worker;
	}

	private List<String> cacheBroadcasts()
	{
		// Each cache broadcast becomes its action suffix plus a space and the STATUS extra when
		// present, e.g. "STATUS_CHANGE QUEUED", in broadcast order.
		List<String> names = new ArrayList<String>();
		for (Intent intent : shadowOf(app).getBroadcastIntents())
			if (intent.getAction().startsWith(CACHE + "broadcast."))
				names.add(intent.getAction().substring((CACHE + "broadcast.").length())
						+ (intent.hasExtra("com.mivorio.dev15409.app62527.extra.STATUS") ? " " + intent.getStringExtra("com.mivorio.dev15409.app62527.extra.STATUS") : ""));
		return names;
	}

	@Test
	public void downloadsOnceAndDeletes() throws Exception
	{
		String url = base + "/clip.mp3";
		assertTrue(service.download(url, false, false));
		runStartedService();
		assertEquals(CacheStatus.DOWNLOADED, service.getState(url));
		assertTrue(service.getItem(url).isCached());
		File file = new File(service.getFilePath(url));
		assertEquals(101000, file.length());
		assertEquals("[STATUS_CHANGE QUEUED, STATUS_CHANGE DOWNLOADING, DOWNLOADING, STATUS_CHANGE DOWNLOADED, DOWNLOADED]", cacheBroadcasts().toString());

		// A second request for a cached URL still returns true, but only broadcasts
		// ALREADY_IN_CACHE and starts no worker.
		assertTrue(service.download(url, false, false));
		assertTrue(cacheBroadcasts().contains("ALREADY_IN_CACHE"));
		assertEquals(null, shadowOf(app).getNextStartedService());

		assertTrue(service.deleteCache(url));
		// Deletion finishes asynchronously, so this polls up to 200 rounds of 10 ms, about 2
		// seconds.
		for (int i = 0; i < 200 && service.isCached(url); i++)
		{
			Thread.sleep(10);
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertEquals(CacheStatus.READY, service.getState(url));
		assertFalse(service.isCached(url));
		assertFalse(file.exists());
		assertTrue(cacheBroadcasts().contains("DELETED"));
	}

	@Test
	public void refusesAnHtmlAnswerAndLeavesNoFile() throws Exception
	{
		String url = base + "/error.html";
		service.download(url, false, false);
		runStartedService();
		assertEquals(CacheStatus.ERROR, service.getState(url));
		assertTrue(cacheBroadcasts().contains("ERROR"));
		File file = new File(service.getFilePath(url));
		assertFalse(file.exists());
		assertFalse(new File(file.getPath() + ".part").exists());
	}

	@Test
	public void cancelStopsARunningDownload() throws Exception
	{
		String url = base + "/slow.mp3";
		service.download(url, false, false);
		Intent intent = shadowOf(app).getNextStartedService();
		// onStartCommand hands the intent to the downloader itself rather than calling
		// onHandleIntent, so the download runs while the test keeps polling.
		ServiceController<FileDownloader> downloader = Robolectric.buildService(FileDownloader.class, intent).create();
		downloader.get().onStartCommand(intent, 0, 1);
		// Waits up to 1500 × 10 ms, about 15 seconds, for DOWNLOADING; the server holds the body
		// back for at most 10 seconds.
		for (int i = 0; i < 1500 && service.getState(url) != CacheStatus.DOWNLOADING; i++)
		{
			Thread.sleep(10);
			shadowOf(Looper.getMainLooper()).idle();
		}
		service.cancelDownload(url);
		// The cancel intent reaches the same downloader as start id 2, after which it must have
		// stopped itself.
		downloader.get().onStartCommand(shadowOf(app).getNextStartedService(), 0, 2);
		assertTrue(shadowOf(downloader.get()).isStoppedBySelf());
		downloader.destroy();
		// Freeing the held body lets the response end; the loop then waits up to 5 seconds for
		// CANCELLED.
		release.countDown();
		for (int i = 0; i < 500 && service.getState(url) != CacheStatus.CANCELLED; i++)
		{
			Thread.sleep(10);
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertEquals(CacheStatus.CANCELLED, service.getState(url));
		assertFalse(new File(service.getFilePath(url)).exists());
	}

	@Test
	public void theMapSavesAndLoadsBack() throws Exception
	{
		service.requestLoad("Audio16929_cache.dat");
		runStartedService();
		assertTrue(cacheBroadcasts().contains("LOADED"));
		assertFalse(service.hasItem("http://127.0.0.1/a.mp3"));

		// Requesting another map after a change queues two workers: the first broadcasts SAVED,
		// the second loads a map without this entry.
		service.setState("http://127.0.0.1/a.mp3", CacheStatus.PAUSED);
		service.setPosition("http://127.0.0.1/a.mp3", 1234);
		service.requestLoad("Audio16930_cache.dat");
		runStartedService();
		assertTrue(cacheBroadcasts().contains("SAVED"));
		runStartedService();
		assertFalse(service.hasItem("http://127.0.0.1/a.mp3"));

		// A fresh service loading the first map must find the saved PAUSED state and position
		// 1234.
		AudioCacheService again = Robolectric.buildService(AudioCacheService.class).create().get();
		again.requestLoad("Audio16929_cache.dat");
		runStartedService();
		assertEquals(CacheStatus.PAUSED, again.getState("http://127.0.0.1/a.mp3"));
		assertEquals(1234, again.getItem("http://127.0.0.1/a.mp3").position);
	}
}
