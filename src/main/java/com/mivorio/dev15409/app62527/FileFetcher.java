package com.mivorio.dev15409.app62527;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.util.Collection;

final class FileFetcher
{
	/**
	 * Downloads the URL into toFile through a ".part" file that is renamed only once complete, so
	 * toFile never holds part of a download. A refused content type or a failed request throws;
	 * a cancel (listener.cancelled) stops quietly and leaves no file.
	 */
	static void fetch(String fromUri, File toFile, String accept, Collection unacceptableMimeTypes, ProgressListener listener) throws IOException
	{
		URLConnection connection = new URL(fromUri).openConnection();
		// Timeouts in milliseconds: 15 s to connect and 30 s between reads.
		connection.setConnectTimeout(15000);
		connection.setReadTimeout(30000);
		if (accept != null)
			connection.setRequestProperty("Accept", accept);
		if (connection instanceof HttpURLConnection)
		{
			int code = ((HttpURLConnection)connection).getResponseCode();
			// Any status outside 2xx fails. For example, 404 / 100 gives 4, and an unfollowed
			// redirect gives 3.
			if (code / 100 != 2)
				throw new IOException("HTTP " + code + " for " + fromUri);
		}
		String type = connection.getContentType();
		if (type != null && unacceptableMimeTypes != null)
		{
			// Parameters are cut off and case is folded, so "Audio/MPEG; charset=x" is checked as
			// "audio/mpeg". The set must therefore hold lowercase types.
			String mimeType = type.split(";")[0].trim().toLowerCase();
			if (unacceptableMimeTypes.contains(mimeType))
				throw new IOException("Unacceptable content type " + mimeType + " for " + fromUri);
		}
		// This is -1 when the server sends no length, and onProgress gets it unchanged.
		long total = connection.getContentLength();
		File part = new File(toFile.getPath() + ".part");
		InputStream in = connection.getInputStream();
		OutputStream out = new FileOutputStream(part);
		try
		{
			byte[] buffer = new byte[8192];
			long done = 0, reported = 0;
			// cancelled is checked before every read, so a cancel takes effect before the next
			// buffer is read.
			for (int n; !listener.cancelled && (n = in.read(buffer)) != -1; )
			{
				out.write(buffer, 0, n);
				done += n;
				// Progress is reported about every 64 KB, first at 65536 bytes after eight full
				// buffers, and once more at the end.
				if (done - reported >= 65536)
				{
					listener.onProgress(done, total);
					reported = done;
				}
			}
			listener.onProgress(done, total);
		}
		finally
		{
			in.close();
			out.close();
			// A failed rename also removes the part file.
			if (listener.cancelled || !part.renameTo(toFile))
				part.delete();
		}
	}
}
