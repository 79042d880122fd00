/*
 * Fetches a feed over a URLConnection and walks it once with a pull parser. Texts outside items
 * fill the channel, and texts and the enclosure inside an item are collected per item. Each
 * closing item tag that has an enclosure adds an AudioItem to the channel's items. The expander is
 * polled after every parser event, so a cancel returns what was collected so far.
 */
package com.mivorio.dev15409.app62527;

import android.util.Xml;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Reads a podcast's RSS feed into its channel (TrackInfoHolder): the channel's texts and, as
 * items, one AudioItem per episode that has an enclosure.
 */
final class TrackInfoStore
{
	/**
	 * Finds the first run of exactly four digits standing as a word: in "x 12345 6789" that is
	 * 6789, and a text without such a run gives a null year.
	 */
	private static final Pattern YEAR = Pattern.compile("\\b(\\d{4})\\b");

	private final String feedUrl;

	TrackInfoStore(String feedUrl)
	{
		this.feedUrl = feedUrl;
	}

	/**
	 * Stops between items once the expander is cancelled.
	 */
	TrackInfoHolder read(PlaylistExpander expander) throws IOException, XmlPullParserException
	{
		URLConnection connection = new URL(feedUrl).openConnection();
		connection.setConnectTimeout(15000);
		connection.setReadTimeout(15000);
		connection.setRequestProperty("Accept", "application/rss+xml, application/xml, text/xml");
		// Any HTTP answer other than 200 throws with its code; a connection that is not HTTP skips
		// the check.
		if (connection instanceof HttpURLConnection && ((HttpURLConnection)connection).getResponseCode() != HttpURLConnection.HTTP_OK)
			throw new IOException("HTTP " + ((HttpURLConnection)connection).getResponseCode() + " for " + feedUrl);
		InputStream in = connection.getInputStream();
		try
		{
			XmlPullParser parser = Xml.newPullParser();
			parser.setInput(in, null);
			return readChannel(parser, expander);
		}
		finally
		{
			in.close();
		}
	}

	private TrackInfoHolder readChannel(XmlPullParser parser, PlaylistExpander expander) throws IOException, XmlPullParserException
	{
		TrackInfoHolder channel = new TrackInfoHolder(this, (byte)0);
		String title = "", description = "", author = null, date = "", enclosure = null, type = null;
		boolean inItem = false;
		for (int event = parser.next(); event != XmlPullParser.END_DOCUMENT && !expander.isCancelled(); event = parser.next())
		{
			String name = parser.getName();
			if (event == XmlPullParser.START_TAG)
			{
				if (name.equals("item"))
				{
					inItem = true;
					// Reset at each item start, so one item's texts never carry into the next.
					title = description = date = "";
					author = enclosure = type = null;
				}
				else if (name.equals("enclosure"))
				{
					enclosure = parser.getAttributeValue(null, "url");
					type = parser.getAttributeValue(null, "type");
				}
				else if (name.equals("title") || name.equals("description") || name.equals("pubDate") || name.equals("link")
						|| name.equals("author") || name.equals("itunes:author"))
				{
					// nextText reads up to the element's end tag, so the loop never sees that
					// END_TAG. Outside an item, only title, description, link and pubDate fill the
					// channel. Inside an item, link is ignored and either author tag sets the
					// author, with the later one winning.
					String text = parser.nextText().trim();
					if (!inItem)
					{
						if (name.equals("title")) channel.title = text;
						else if (name.equals("description")) channel.description = text;
						else if (name.equals("link")) channel.link = text;
						else if (name.equals("pubDate")) channel.date = text;
					}
					else if (name.equals("title")) title = text;
					else if (name.equals("description")) description = text;
					else if (name.equals("pubDate")) date = text;
					else if (!name.equals("link")) author = text;
				}
			}
			else if (event == XmlPullParser.END_TAG && name.equals("item"))
			{
				inItem = false;
				if (enclosure != null)
				{
					// The enclosure is resolved against the feed URL, so a relative one works, and
					// a missing type defaults to audio/mpeg; an item without an enclosure is
					// dropped.
					AudioItem item = new AudioItem(new URL(new URL(feedUrl), enclosure).toString(), title, description, type == null ? "audio/mpeg" : type);
					item.artist = author;
					// Uses the channel title read so far, so only a title that comes before the
					// item becomes the album.
					item.album = channel.title;
					Matcher year = YEAR.matcher(date);
					item.year = year.find() ? year.group(1) : null;
					channel.items.add(item);
				}
			}
		}
		return channel;
	}
}
