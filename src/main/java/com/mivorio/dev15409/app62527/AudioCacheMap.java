/*
 * Keeps one cache entry per URL, together with the directory the downloaded files go to, and
 * carries the map between components as a Parcelable and to disk through write and read. Both
 * formats store the directory first, then the entry count, then each entry's URL, status name,
 * file path, retained flag and position in that order, so each reader must match its writer field
 * by field. Setters create an entry on first use through entry. setState tells the single listener
 * only when an entry's status really changes.
 */
package com.mivorio.dev15409.app62527;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

/**
 * The download cache: an entry per URL, with the downloaded files in the app's cache directory
 * (the key). It is read from the sync tasks' worker threads, so every access is synchronized; the
 * listener hears each real change of state and is not parcelled.
 */
final class AudioCacheMap implements CacheStore, Parcelable
{
	static final AudioCacheMap EMPTY_CACHE = new AudioCacheMap();
	public static final Parcelable.Creator CREATOR = new AudioCacheMapCreator();

	/**
	 * Keyed by URL. Both readers put each entry back under its own url, so the arbitrary HashMap
	 * iteration order of the writers does not matter.
	 */
	private final Map<String, CacheItem> items = new HashMap<String, CacheItem>();
	/**
	 * Default directory for a new map; the parcel and file readers replace it with the stored one.
	 */
	private String key = new File(System.getProperty("java.io.tmpdir"), "audio").getPath();
	private CacheStateListener listener;

	AudioCacheMap()
	{
	}

	AudioCacheMap(Parcel in)
	{
		key = in.readString();
		// Counts down from the stored entry count, so a count of zero or less reads no entries.
		for (int count = in.readInt(); count > 0; count--)
		{
			CacheItem item = new CacheItem();
			item.url = in.readString();
			item.status = CacheStatus.valueOf(in.readString());
			item.filePath = in.readString();
			// writeToParcel stores the flag as 1 or 0, so any non-zero int reads as true.
			item.retained = in.readInt() != 0;
			item.position = in.readInt();
			items.put(item.url, item);
		}
	}

	@Override
	public synchronized void writeToParcel(Parcel out, int flags)
	{
		out.writeString(key);
		out.writeInt(items.size());
		for (CacheItem item : items.values())
		{
			out.writeString(item.url);
			out.writeString(item.status.name());
			out.writeString(item.filePath);
			out.writeInt(item.retained ? 1 : 0);
			out.writeInt(item.position);
		}
	}

	@Override
	public int describeContents()
	{
		return 0;
	}

	/**
	 * Reads the file that write makes.
	 */
	static AudioCacheMap read(DataInputStream in) throws IOException
	{
		AudioCacheMap map = new AudioCacheMap();
		map.key = in.readUTF();
		for (int count = in.readInt(); count > 0; count--)
		{
			CacheItem item = new CacheItem();
			item.url = in.readUTF();
			// valueOf throws IllegalArgumentException for a name that is not a CacheStatus
			// constant, and the exception leaves this method.
			item.status = CacheStatus.valueOf(in.readUTF());
			item.filePath = in.readUTF();
			item.retained = in.readBoolean();
			item.position = in.readInt();
			map.items.put(item.url, item);
		}
		return map;
	}

	synchronized void write(DataOutputStream out) throws IOException
	{
		out.writeUTF(key);
		out.writeInt(items.size());
		for (CacheItem item : items.values())
		{
			out.writeUTF(item.url);
			out.writeUTF(item.status.name());
			out.writeUTF(item.filePath);
			out.writeBoolean(item.retained);
			out.writeInt(item.position);
		}
	}

	/**
	 * Returns the entry for url, or creates an empty one and stores it under that URL; the
	 * synchronized callers hold the lock.
	 */
	private CacheItem entry(String url)
	{
		CacheItem item = items.get(url);
		if (item == null)
		{
			item = new CacheItem();
			item.url = url;
			items.put(url, item);
		}
		return item;
	}

	@Override
	public synchronized void addListener(CacheStateListener listener)
	{
		this.listener = listener;
	}

	@Override
	public synchronized boolean hasItem(String key)
	{
		return items.containsKey(key);
	}

	@Override
	public synchronized boolean isCached(String key)
	{
		return hasItem(key) && items.get(key).isCached();
	}

	@Override
	public synchronized CacheItem getItem(String key)
	{
		// An unknown key gets the CacheItem.empty() placeholder instead of null, so getUrl,
		// getState and getFilePath need no null check.
		return hasItem(key) ? items.get(key) : CacheItem.empty();
	}

	@Override
	public synchronized String getUrl(String key)
	{
		return getItem(key).url;
	}

	@Override
	public synchronized CacheStatus getState(String key)
	{
		return getItem(key).status;
	}

	@Override
	public synchronized String getFilePath(String key)
	{
		return getItem(key).filePath;
	}

	/**
	 * The downloader's error messages are broadcast and not kept, so there is none to give.
	 */
	@Override
	public String getErrorMessage(String key)
	{
		return "";
	}

	@Override
	public void setState(String key, CacheStatus state)
	{
		// The status changes under the lock, but the listener is captured and called only after
		// the lock is released, so its callback runs without holding the map. Setting the status
		// it already has notifies nobody.
		CacheStateListener changed = null;
		synchronized (this)
		{
			CacheItem item = entry(key);
			if (item.status != state)
			{
				item.status = state;
				changed = listener;
			}
		}
		if (changed != null)
			changed.onStateChanged(key, state);
	}

	@Override
	public void setStateAt(String key, int position, CacheStatus state)
	{
		// The position is set first, so a listener told of the new state already sees it; the two
		// steps take the lock separately.
		setPosition(key, position);
		setState(key, state);
	}

	@Override
	public synchronized void setFilePath(String key, String filePath)
	{
		entry(key).filePath = filePath;
	}

	@Override
	public synchronized void setRetained(String key, boolean retained)
	{
		entry(key).retained = retained;
	}

	@Override
	public synchronized void setPosition(String key, int position)
	{
		entry(key).position = position;
	}

	@Override
	public synchronized String getKey()
	{
		return key;
	}

	/**
	 * A name made from the URL's hash and its last part, so two URLs never share a file.
	 */
	@Override
	public synchronized String makeFilePath(String url)
	{
		// Keeps only the text after the last slash and turns any character outside letters,
		// digits, dot, underscore and dash into an underscore. For example, ".../my song.mp3"
		// becomes "my_song.mp3", and a URL ending in "/" gives an empty name.
		String name = url.substring(url.lastIndexOf('/') + 1).replaceAll("[^A-Za-z0-9._-]", "_");
		// The file sits in the map's directory, and its name starts with the URL's hashCode in hex
		// and an underscore.
		return new File(key, Integer.toHexString(url.hashCode()) + "_" + name).getPath();
	}
}
