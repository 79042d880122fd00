/*
 * Exercises the metadata and stream-info tasks against fakes: tags registered on
 * ShadowMediaMetadataRetriever for a data source, and a local HttpServer serving a stream status
 * page. Each task reports to a listener lambda that stores the result in a field. finish waits for
 * the background work and then idles the main looper, so the result is delivered before the
 * asserts. Failed lookups must deliver the shared empty instances, and a cancelled lookup must
 * deliver nothing.
 */
package com.mivorio.dev15409.app62527;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.content.res.AssetFileDescriptor;
import android.media.MediaMetadataRetriever;
import android.os.AsyncTask;
import android.os.Looper;

import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.util.DataSource;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.util.HashMap;

/**
 * The track-info lookups, run as the track-info dialog runs them.
 */
@RunWith(RobolectricTestRunner.class)
public class TrackInfoTest
{
	private TrackMetadata metadata;
	private StreamInfo streamInfo;
	/**
	 * The fields start null, so a null after finishing shows the listener was never called.
	 */
	private final MetadataListener metadataListener = result -> metadata = result;
	private final StreamInfoListener streamListener = result -> streamInfo = result;

	/**
	 * The shadow returns these values only for the exact data source registered, so the source
	 * must equal the one the task sets.
	 */
	private static void tags(DataSource source)
	{
		ShadowMediaMetadataRetriever.addMetadata(source, MediaMetadataRetriever.METADATA_KEY_TITLE, "Low Tone");
		ShadowMediaMetadataRetriever.addMetadata(source, MediaMetadataRetriever.METADATA_KEY_ALBUMARTIST, "Tone Band");
		ShadowMediaMetadataRetriever.addMetadata(source, MediaMetadataRetriever.METADATA_KEY_ALBUM, "Tones");
		ShadowMediaMetadataRetriever.addMetadata(source, MediaMetadataRetriever.METADATA_KEY_YEAR, "2013");
		ShadowMediaMetadataRetriever.addMetadata(source, MediaMetadataRetriever.METADATA_KEY_GENRE, "Test");
	}

	private static void finish(AsyncTask<?, ?, ?> task) throws Exception
	{
		try
		{
			// get blocks until the background part is done. A cancelled task throws
			// CancellationException, which the cancel test expects and which is ignored here.
			// Idling the main looper then runs the completion callback.
			task.get();
		}
		catch (java.util.concurrent.CancellationException e)
		{
		}
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void readsTheTagsOfAnAssetAndOfAUrl() throws Exception
	{
		AssetFileDescriptor fd = RuntimeEnvironment.getApplication().getAssets().openFd("Audio16929/tone_low.wav");
		// The data source is keyed on the asset's descriptor, start offset and length, which must
		// match how the task uses the AssetFileDescriptor it is handed.
		tags(DataSource.toDataSource(fd.getFileDescriptor(), fd.getStartOffset(), fd.getLength()));
		MetadataTask task = new MetadataTask(metadataListener);
		task.execute(fd);
		finish(task);
		assertEquals("Tone Band", metadata.getArtist());
		assertEquals("Tones", metadata.getAlbum());
		assertEquals("2013", metadata.getYear());
		assertEquals("Test", metadata.getGenre());

		metadata = null;
		// A URL data source with empty headers gets the same five tags for the URL lookup.
		tags(DataSource.toDataSource("http://127.0.0.1/clip.mp3", new HashMap<String, String>()));
		UrlMetadataTask urlTask = new UrlMetadataTask(metadataListener);
		urlTask.execute("http://127.0.0.1/clip.mp3");
		finish(urlTask);
		assertEquals("Low Tone", metadata.getTitle());
		assertEquals("Tone Band", metadata.getArtist());

		// The exception registered for this URL makes the retriever fail. The task must then
		// deliver the shared TrackMetadata.empty(), checked by identity.
		ShadowMediaMetadataRetriever.addException(DataSource.toDataSource("http://127.0.0.1/unknown.mp3", new HashMap<String, String>()), new IllegalArgumentException("unreadable"));
		UrlMetadataTask unknown = new UrlMetadataTask(metadataListener);
		unknown.execute("http://127.0.0.1/unknown.mp3");
		finish(unknown);
		assertSame(TrackMetadata.empty(), metadata);
	}

	@Test
	public void readsAStreamServersStatusPage() throws Exception
	{
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/7.html", exchange -> {
			// A comma-separated status line: current listeners, status, peak, max, unique and
			// bitrate, then the title. The title's own comma is kept because it comes last.
			byte[] body = "<html><body>12,1,40,100,9,128,Band - Song, live</body></html>".getBytes("UTF-8");
			exchange.sendResponseHeaders(200, body.length);
			try (OutputStream out = exchange.getResponseBody())
			{
				out.write(body);
			}
		});
		server.start();
		try
		{
			StreamInfoTask task = new StreamInfoTask(streamListener);
			// Given the server root, the task must reach the status page at /7.html, the only path
			// served, to fill in all seven values.
			task.execute("http://127.0.0.1:" + server.getAddress().getPort() + "/");
			finish(task);
			assertEquals(12, streamInfo.getCurrentListeners());
			assertEquals(1, streamInfo.getStatus());
			assertEquals(40, streamInfo.getPeakListeners());
			assertEquals(100, streamInfo.getMaxListeners());
			assertEquals(9, streamInfo.getUniqueListeners());
			assertEquals(128, streamInfo.getBitrate());
			assertEquals("Band - Song, live", streamInfo.getStreamTitle());

			StreamInfoTask missing = new StreamInfoTask(streamListener);
			missing.execute("http://127.0.0.1:" + server.getAddress().getPort() + "/stream/");
			// With the status page removed, the lookup has no page to read and must deliver the
			// shared StreamInfo.empty().
			server.removeContext("/7.html");
			finish(missing);
			assertSame(StreamInfo.empty(), streamInfo);
		}
		finally
		{
			server.stop(0);
		}
	}

	@Test
	public void aCancelledLookupCallsNoOne() throws Exception
	{
		UrlMetadataTask task = new UrlMetadataTask(metadataListener);
		// The assignment compiles only if UrlMetadataTask is a TrackInfoTask. Cancelling through
		// that type before finishing must keep the listener from being called.
		TrackInfoTask running = task;
		task.execute("http://127.0.0.1/clip.mp3");
		running.cancel(true);
		finish(task);
		assertNull(metadata);
	}
}
