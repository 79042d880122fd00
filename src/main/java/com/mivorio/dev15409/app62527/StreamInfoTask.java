package com.mivorio.dev15409.app62527;

import android.os.AsyncTask;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;

/**
 * Reads a live stream's figures from its server's status page, /7.html, whose body is the comma
 * separated list: current listeners, status, peak, max and unique listeners, bitrate, song title.
 */
final class StreamInfoTask extends AsyncTask<String, Void, StreamInfo> implements TrackInfoTask
{
	private StreamInfoListener listener;

	StreamInfoTask(StreamInfoListener listener)
	{
		this.listener = listener;
	}

	@Override
	protected StreamInfo doInBackground(String... uris)
	{
		try
		{
			URLConnection connection = new URL(new URL(uris[0]), "/7.html").openConnection();
			connection.setConnectTimeout(15000);
			connection.setReadTimeout(15000);
			// Stream servers answer browsers with the page and media players with the stream.
			connection.setRequestProperty("User-Agent", "Mozilla/5.0");
			InputStream in = connection.getInputStream();
			ByteArrayOutputStream body = new ByteArrayOutputStream();
			try
			{
				byte[] buffer = new byte[4096];
				// Stops once 64 KiB are held. The check runs before each read, so the body can
				// pass that by up to one buffer.
				for (int n; body.size() < 65536 && (n = in.read(buffer)) != -1; )
					body.write(buffer, 0, n);
			}
			finally
			{
				in.close();
			}
			// Tags are stripped first. The split limit of 7 keeps commas inside the title. Fewer
			// than 7 fields, or a non-number, throws and ends as StreamInfo.empty().
			String[] fields = body.toString("ISO-8859-1").replaceAll("<[^>]*>", "").trim().split(",", 7);
			return new StreamInfo(Integer.parseInt(fields[0].trim()), Integer.parseInt(fields[1].trim()), Integer.parseInt(fields[2].trim()),
					Integer.parseInt(fields[3].trim()), Integer.parseInt(fields[4].trim()), Integer.parseInt(fields[5].trim()), fields[6].trim());
		}
		catch (Exception e)
		{
			e.printStackTrace();
			return StreamInfo.empty();
		}
	}

	@Override
	protected void onCancelled()
	{
		// Dropping the listener means no callback ever reaches a cancelled caller.
		listener = null;
	}

	@Override
	protected void onPostExecute(StreamInfo info)
	{
		if (!isCancelled() && listener != null)
			listener.onStreamInfo(info);
	}
}
