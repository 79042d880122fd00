/*
 * Contract for a key-addressed cache of audio entries. Callers can query presence, state, URL,
 * file path and error text per key. They can update state, position, retention and file path, and
 * register CacheStateListener callbacks.
 */
package com.mivorio.dev15409.app62527;

public interface CacheStore {
    public void addListener(CacheStateListener listener);

    public boolean hasItem(String key);

    public boolean isCached(String key);

    public CacheItem getItem(String key);

    public String getUrl(String key);

    public CacheStatus getState(String key);

    public String getFilePath(String key);

    public String getErrorMessage(String key);

    public void setState(String key, CacheStatus state);

    public void setStateAt(String key, int position, CacheStatus state);

    public void setFilePath(String key, String filePath);

    public void setRetained(String key, boolean retained);

    public void setPosition(String key, int position);

    public String getKey();

    /**
     * Returns the path of a new file in the cache directory for the given URL.
     */
    public String makeFilePath(String url);
}
