/*
 * Runs as an Android service that holds one in-memory audio cache map and answers CacheStore calls
 * by forwarding them to it. It drives three helper services through explicit start intents: a
 * downloader, a cache saver and a cache loader. Each helper reports back through broadcasts. The
 * three nested receivers registered in onCreate catch these, update item states in the map and
 * re-broadcast AudioCache events to the app. Loading and saving share the loadedFile, loadingFile,
 * savingFile and pendingFile fields: switching to another cache file first saves the loaded one,
 * and the saver receiver starts the pending load once that save ends. onDestroy unregisters the
 * receivers, saves the loaded file and drops the map, after which the CacheStore delegates return
 * empty defaults.
 */
package com.mivorio.dev15409.app62527;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;

import java.io.File;
import java.util.ArrayList;

/**
 * Service that owns the active audio cache map, forwards CacheStore calls to it and coordinates
 * the loader, saver and downloader services through broadcasts.
 */
public class AudioCacheService extends Service implements CacheStore {
	/**
	 * Map that every CacheStore delegate forwards to. The loader receiver replaces it outright on
	 * a LOADED broadcast, and onDestroy sets it to null, which is why each delegate checks it for
	 * null.
	 */
	CacheStore cache;

	private final Handler 			handler;

	private AudioCacheLoaderReceiver	loaderReceiver;
	private AudioCacheSaverReceiver 	saverReceiver;
	private FileDownloaderReceiver 	downloaderReceiver;
	/**
	 * Only this single reference is kept, so a second addListener call replaces the first.
	 */
	CacheStateListener 				listener;

	/**
	 * Set when a loader or saver service is started. They are cleared by the matching receiver on
	 * LOADED or SAVED, CANCELLED or ERROR, and reset in onCreate and onDestroy.
	 */
	boolean 	loading;
	boolean		saving;
	/**
	 * Name of the cache file whose contents are in cache. It is empty until the first LOADED
	 * broadcast, and it is the file that requestLoad and onDestroy save.
	 */
	String 		loadedFile;

	/**
	 * The file currently handed to the loader or saver. It is used both to drop a repeat request
	 * for the same file and to ignore helper broadcasts whose FILENAME does not match.
	 */
	String 		loadingFile;
	String		savingFile;
	/**
	 * File asked for by requestLoad while a different one is loaded. It is loaded after the save
	 * of loadedFile ends, then reset to empty.
	 */
	String      pendingFile;

	/**
	 * Starts with an empty map so the delegates work before onCreate. onCreate replaces it only if
	 * it is null or AudioCacheMap.EMPTY_CACHE.
	 */
	public AudioCacheService() {
		super();
		loadedFile = "";
		pendingFile = "";
		cache = new AudioCacheMap();
		handler = new Handler();
	}

	/**
	 * Every ERROR broadcast in this class uses the same action, so receivers tell them apart only
	 * by the FILE and ERROR_MESSAGE extras.
	 */
	final void broadcastFileError(String file) {
		Intent i = new Intent();
		i.setAction("com.mivorio.dev15409.app62527.AudioCache.broadcast.ERROR");
		i.addCategory(Intent.CATEGORY_DEFAULT);
		i.putExtra("com.mivorio.dev15409.app62527.extra.FILE", file);
		sendBroadcast(i);
	}

	final void broadcastSaved(String file) {
		Intent i = new Intent();
		i.setAction("com.mivorio.dev15409.app62527.AudioCache.broadcast.SAVED");
		i.addCategory(Intent.CATEGORY_DEFAULT);
		i.putExtra("com.mivorio.dev15409.app62527.extra.FILENAME", file);
		sendBroadcast(i);
	}

	final void broadcastLoaded(String file) {
		Intent i = new Intent();
		i.setAction("com.mivorio.dev15409.app62527.AudioCache.broadcast.LOADED");
		i.addCategory(Intent.CATEGORY_DEFAULT);
		i.putExtra("com.mivorio.dev15409.app62527.extra.FILENAME", file);
		sendBroadcast(i);
	}

	final void broadcastCancelled(String file) {
		Intent i = new Intent();
		i.setAction("com.mivorio.dev15409.app62527.AudioCache.broadcast.CANCELLED");
		i.addCategory(Intent.CATEGORY_DEFAULT);
		i.putExtra("com.mivorio.dev15409.app62527.extra.FILENAME", file);
		sendBroadcast(i);
	}

	/**
	 * Returns false without doing anything in these cases: the map is gone, from is null or empty,
	 * the device is offline, or from is not cached. Otherwise it returns true, even when the
	 * stored path is empty and nothing happens. When the file exists, the path goes to
	 * FileCheckTask.execute with a DeleteFileCallback carrying this service, from and to. The
	 * return value does not report the outcome of that task.
	 */
	public final boolean deleteCache(String from){
		if (cache==null || from==null || from.length()==0
				|| !NetworkUtil.isOnline() || !cache.isCached(from)) {
			return false;
		}

		String to = cache.getFilePath(from);
		if (to==null || to.length()==0)
			return true;

		File f = new File(to);
		if (f.exists()) {
			FileCheckTask checker = new FileCheckTask(new DeleteFileCallback(this, from, to));
			checker.execute(to);
		} else {
			// No file on disk, so no task is started; the entry is simply marked not retained and
			// READY again.
			cache.setRetained(from, false);
			cache.setState(from, CacheStatus.READY);
		}

		return true;
	}

	final void broadcastErrorMessage(String file, String msg) {
		Intent i = new Intent();
		i.setAction("com.mivorio.dev15409.app62527.AudioCache.broadcast.ERROR");
		i.addCategory(Intent.CATEGORY_DEFAULT);
		i.putExtra("com.mivorio.dev15409.app62527.extra.ERROR_MESSAGE", msg);
		i.putExtra("com.mivorio.dev15409.app62527.extra.FILE", file);
		sendBroadcast(i);
	}

	/**
	 * Sends an empty FILE extra, so a listener cannot tell which file failed.
	 */
	final void broadcastError() {
		Intent i = new Intent();
		i.setAction("com.mivorio.dev15409.app62527.AudioCache.broadcast.ERROR");
		i.addCategory(Intent.CATEGORY_DEFAULT);
		i.putExtra("com.mivorio.dev15409.app62527.extra.FILE", "");
		sendBroadcast(i);
	}

	final void broadcastDownloading(String from, String to) {
		Intent i = new Intent();
		i.setAction("com.mivorio.dev15409.app62527.AudioCache.broadcast.DOWNLOADING");
		i.addCategory(Intent.CATEGORY_DEFAULT);
		i.putExtra("com.mivorio.dev15409.app62527.extra.FROM_URI", from);
		i.putExtra("com.mivorio.dev15409.app62527.extra.TO_PATH", to);
		sendBroadcast(i);
	}

	final void broadcastDownloaded(String from, String to, boolean autoPlay) {
		Intent i = new Intent();
		i.setAction("com.mivorio.dev15409.app62527.AudioCache.broadcast.DOWNLOADED");
		i.addCategory(Intent.CATEGORY_DEFAULT);
		i.putExtra("com.mivorio.dev15409.app62527.extra.FROM_URI", from);
		i.putExtra("com.mivorio.dev15409.app62527.extra.TO_PATH", to);
        i.putExtra("com.mivorio.dev15409.app62527.extra.AUTOPLAY", autoPlay);
		sendBroadcast(i);
	}

	final void broadcastDeleted(String from, String to) {
		Intent i = new Intent();
		i.setAction("com.mivorio.dev15409.app62527.AudioCache.broadcast.DELETED");
		i.addCategory(Intent.CATEGORY_DEFAULT);
		i.putExtra("com.mivorio.dev15409.app62527.extra.FROM_URI", from);
		i.putExtra("com.mivorio.dev15409.app62527.extra.TO_PATH", to);
		sendBroadcast(i);
	}

	/**
	 * The status travels as its enum name string, for example READY, so renaming a CacheStatus
	 * constant changes what receivers see.
	 */
	final void broadcastStatus(String filePath, CacheStatus status) {
		Intent i = new Intent();
		i.setAction("com.mivorio.dev15409.app62527.AudioCache.broadcast.STATUS_CHANGE");
		i.addCategory(Intent.CATEGORY_DEFAULT);
		i.putExtra("com.mivorio.dev15409.app62527.extra.STATUS", status.name());
		i.putExtra("com.mivorio.dev15409.app62527.extra.FILE", filePath);
		sendBroadcast(i);
	}

	/**
	 * Returns false when there is no map or from is empty. Returns false when offline, but only
	 * after the cache check, so a cached file that still exists returns true with ALREADY_IN_CACHE
	 * even offline. With overwrite true that check is skipped and a fresh path is always made.
	 */
	public final boolean download(String from, boolean overwrite, boolean autoPlay) {
		if (cache==null)
			return false;
		if (from == null || from.length()==0)
			return false;
        String filePath = "";

		if (!overwrite && cache.isCached(from)) {
			filePath = cache.getFilePath(from);
			File f = new File(filePath);
			// A cached entry whose file is no longer on disk falls through to a new download
			// instead of being reported as cached.
			if (f.exists()) {
				cache.setState(from, CacheStatus.READY);
				Intent i = new Intent();
				i.setAction("com.mivorio.dev15409.app62527.AudioCache.broadcast.ALREADY_IN_CACHE");
				i.addCategory(Intent.CATEGORY_DEFAULT);
				i.putExtra("com.mivorio.dev15409.app62527.extra.FROM_URI", from);
				i.putExtra("com.mivorio.dev15409.app62527.extra.TO_PATH", filePath);
				i.putExtra("com.mivorio.dev15409.app62527.extra.AUTOPLAY", autoPlay);
				sendBroadcast(i);
                return true;
			}
		}

		if (!NetworkUtil.isOnline())
			return false;

		// QUEUED is set before the downloader starts. cancelDownload ignores entries in this
		// state, and the downloader receiver moves them to DOWNLOADING when the downloader reports
		// it.
		cache.setState(from, CacheStatus.QUEUED);
		// create the cache dir if it doesn't exist
		File folder = new File(cache.getKey());
		folder.mkdirs();

		// The new path is stored on the entry before the intent is built, so the TO_PATH read back
		// from the map on the next lines matches it.
		filePath = cache.makeFilePath(from);
		cache.setFilePath(from, filePath);

		Intent intent = new Intent(AudioCacheService.this,
				FileDownloader.class);
		intent.putExtra("com.mivorio.dev15409.app62527.extra.FROM_URI", from);
		intent.putExtra("com.mivorio.dev15409.app62527.extra.TO_PATH", cache.getFilePath(from));
		intent.putExtra("com.mivorio.dev15409.app62527.extra.ACCEPT_HEADER", "audio/*");
        intent.putExtra("com.mivorio.dev15409.app62527.extra.AUTOPLAY", autoPlay);
		// OVERWRITE sent to the downloader is false whatever the overwrite argument was; that
		// argument only decides whether the cache check above is skipped.
		intent.putExtra("com.mivorio.dev15409.app62527.extra.OVERWRITE", false);
		ArrayList<String> mimeTypes = new ArrayList<String>();
		mimeTypes.add("text/html");
		intent.putStringArrayListExtra(
				"com.mivorio.dev15409.app62527.extra.UNACCEPTABLE_MIME_TYPES", mimeTypes);
		startService(intent);

		return true;
	}

	/**
	 * Skips null or empty names, a missing map, and a name already being saved, so a repeat
	 * request for the same file while its save runs is dropped. A different name starts another
	 * saver at once, and savingFile then tracks only the newest one. The map is passed as an
	 * AudioCacheMap extra with the file name.
	 */
	private void saveCache(String filename) {
		if (filename!=null && filename.length()>0 && cache!=null && !filename.equals(savingFile)) {
			Intent intent = new Intent(AudioCacheService.this, AudioCacheSaver.class);
			intent.putExtra("com.mivorio.dev15409.app62527.extra.AUDIO_CACHE", (AudioCacheMap)cache);
			intent.putExtra("com.mivorio.dev15409.app62527.extra.FILENAME", filename);
			// The flags are set before startService, so the receiver's name match is in place when
			// the saver's reply arrives.
			saving = true;
			savingFile = filename;
			startService(intent);
		}
	}

	/**
	 * Uses the same guards as saveCache, keyed on loadingFile. It clears pendingFile when that
	 * names the file now being loaded, so the saver receiver will not start the same load again.
	 */
	final void loadCache(String filename) {
		if (filename!=null && filename.length()>0 && cache!=null && !filename.equals(loadingFile)) {
			Intent intent = new Intent(AudioCacheService.this, AudioCacheLoader.class);
			intent.putExtra("com.mivorio.dev15409.app62527.extra.FILENAME", filename);
			loading = true;
			loadingFile = filename;
            startService(intent);
            if (filename.equals(pendingFile)) {
            	pendingFile="";
            }
		}
	}

	/**
	 * Does nothing for an empty name, and loads at once when nothing is loaded yet. Example: with
	 * a.dat loaded, requestLoad("b.dat") sets pendingFile to b.dat and saves a.dat; the SAVED,
	 * CANCELLED or ERROR reply for a.dat then calls loadCache("b.dat").
	 */
	public final void requestLoad(String filename) {

		if (filename==null || filename.length()==0) {
			return;
		}

		// a different cache is loaded: save it first, the pending file is loaded once saving ends
		if (loadedFile==null || loadedFile.length()==0) {
			loadCache(filename);
		} else if (!filename.equals(loadedFile)) {
            pendingFile = filename;
			saveCache(loadedFile);
		} else {
			// Asking for the file that is already loaded cancels a switch queued by an earlier
			// call, because the saver receiver will then find pendingFile empty.
			pendingFile = "";
		}
	}

	/**
	 * This and the CacheStore methods below forward to cache. When cache is null, as after
	 * onDestroy, they fall back to false, NONE, CacheItem.empty(), an empty string or no action.
	 */
	@Override
	public final boolean hasItem(String file) {
		if (cache != null) {
			return cache.hasItem(file);
		} else {
			return false;
		}
	}

	@Override
	public final void setStateAt(String from, int position, CacheStatus status) {
		if (cache != null) {
			cache.setStateAt(from, position, status);
		}
	}

	@Override
	public final void setState(String from, CacheStatus status) {
		if (cache != null) {
			cache.setState(from, status);
		}

	}

	@Override
	public final void setPosition(String from, int pos) {
		if (cache != null) {
			cache.setPosition(from, pos);
		}
	}

	@Override
	public final boolean isCached(String from) {
		if (cache != null) {
			return cache.isCached(from);
		} else {
			return false;
		}
	}

	@Override
	public final CacheStatus getState(String from) {
		if (cache != null) {
			return cache.getState(from);
		} else {
			return CacheStatus.NONE;
		}
	}

	@Override
	public final CacheItem getItem(String from) {
		if (cache != null) {
			return cache.getItem(from);
		} else {
			return CacheItem.empty();
		}
	}

	@Override
	public final void setFilePath(String from, String filePath) {
		if (cache != null) {
			cache.setFilePath(from, filePath);
		}
	}

	@Override
	public final String getFilePath(String from) {
		if (cache != null) {
			return cache.getFilePath(from);
		} else {
			return "";
		}
	}

	@Override
	public final String getErrorMessage(String from) {
		return cache != null ? cache.getErrorMessage(from) : "";
	}

	@Override
	public final String getKey() {
		if (cache != null) {
			return cache.getKey();
		} else {
			return "";
		}
	}

	/**
	 * Only a DOWNLOADING entry leads to a CANCEL intent to the downloader. QUEUED and every other
	 * state return without effect, so a download cannot be cancelled until the downloader has
	 * reported that it started.
	 */
	public final void cancelDownload(String from) {
		if (cache == null || from == null || from.length()==0) {
			return;
		}
		CacheStatus status = cache.getState(from);
		if (status== CacheStatus.QUEUED) {
			return;
		}

		if (status== CacheStatus.DOWNLOADING) {
			Intent i = new Intent("com.mivorio.dev15409.app62527.FileDownloader.action.CANCEL", null, this, FileDownloader.class);
			i.putExtra("com.mivorio.dev15409.app62527.extra.FROM_URI", from);

			startService(i);
		}
	}

	@Override
	public final String getUrl(String key) {
		if (cache != null) {
			return cache.getUrl(key);
		} else {
			return "";
		}
	}

	/**
	 * The listener stays in this service's field and is not passed to the map, which gets its own
	 * forwarders in onCreate and on load.
	 */
	@Override
	public final void addListener(CacheStateListener listener) {
		this.listener = listener;
	}

	@Override
	public final String makeFilePath(String url) {
		if (cache != null) {
			return cache.makeFilePath(url);
		} else {
			return "";
		}
	}

	@Override
	public final void setRetained(String key, boolean retained) {
		if (cache != null) {
			cache.setRetained(key, retained);
		}
	}

	/**
	 * From API 33 (TIRAMISU) the receiver is registered with RECEIVER_NOT_EXPORTED, so broadcasts
	 * from other apps are not delivered to it. Earlier versions use the two-argument overload.
	 */
	private void registerLocalReceiver(BroadcastReceiver receiver, IntentFilter filter) {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
			registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
		} else {
			registerReceiver(receiver, filter);
		}
	}

	@Override
	public IBinder onBind(Intent intent) {
		return new ServiceBinder(this);
	}

	/**
	 * Returning true asks the system to call onRebind when a client binds again after all clients
	 * unbound.
	 */
	@Override
	public boolean onUnbind(Intent intent) {
		return true;
	}

	/**
	 * Registers each of the three receivers only if its field is still null, and resets the
	 * matching loading or saving state. The map gets a CacheStateForwarder for this service before
	 * any receiver is registered.
	 */
	@Override
	public void onCreate() {
		if (cache==null || cache==AudioCacheMap.EMPTY_CACHE) {
			cache = new AudioCacheMap();
		}
		cache.addListener(new CacheStateForwarder(this));
		if (downloaderReceiver == null) {
			IntentFilter downloadFilter = new IntentFilter(
					"com.mivorio.dev15409.app62527.FileDownloader.broadcast.DOWNLOADED");
			downloadFilter
					.addAction("com.mivorio.dev15409.app62527.FileDownloader.broadcast.DOWNLOADING");
			downloadFilter
					.addAction("com.mivorio.dev15409.app62527.FileDownloader.broadcast.CANCELLED");
			downloadFilter.addAction("com.mivorio.dev15409.app62527.FileDownloader.broadcast.ERROR");
			downloadFilter.addCategory(Intent.CATEGORY_DEFAULT);
			downloaderReceiver = new FileDownloaderReceiver(this);
			if (downloaderReceiver!=null)
				registerLocalReceiver(downloaderReceiver, downloadFilter);
		}

		if (saverReceiver == null) {
			IntentFilter saverFilter = new IntentFilter(
					"com.mivorio.dev15409.app62527.AudioCacheSaver.broadcast.SAVED");
			saverFilter
					.addAction("com.mivorio.dev15409.app62527.AudioCacheSaver.broadcast.CANCELLED");
			saverFilter.addAction("com.mivorio.dev15409.app62527.AudioCacheSaver.broadcast.ERROR");
			saverFilter.addCategory(Intent.CATEGORY_DEFAULT);
			saverReceiver = new AudioCacheSaverReceiver(this);
			if (saverReceiver!=null) {
				registerLocalReceiver(saverReceiver, saverFilter);
				saving  = false;
				savingFile = "";
			}
		}

		if (loaderReceiver == null) {
			IntentFilter loaderFilter = new IntentFilter(
					"com.mivorio.dev15409.app62527.AudioCacheLoader.broadcast.LOADED");
			loaderFilter
					.addAction("com.mivorio.dev15409.app62527.AudioCacheLoader.broadcast.CANCELLED");
			loaderFilter.addAction("com.mivorio.dev15409.app62527.AudioCacheLoader.broadcast.ERROR");
			loaderFilter.addCategory(Intent.CATEGORY_DEFAULT);
			loaderReceiver = new AudioCacheLoaderReceiver(this);
			if (loaderReceiver!=null) {
				registerLocalReceiver(loaderReceiver, loaderFilter);
				loading = false;
				loadingFile = "";
			}
		}
	}

	/**
	 * Receivers are unregistered first, so the SAVED reply for the final save below is never
	 * handled here. Because savingFile was just reset, saveCache does not skip loadedFile as a
	 * duplicate. If loadedFile is empty, no save is made. The map's listener is cleared before the
	 * map is dropped.
	 */
	@Override
	public void onDestroy() {
		if (downloaderReceiver != null) {
			unregisterReceiver(downloaderReceiver);
			downloaderReceiver = null;
		}
		if (saverReceiver!=null) {
			unregisterReceiver(this.saverReceiver);
			saverReceiver = null;
			saving = false;
			savingFile = "";
		}

		if (loaderReceiver!=null) {
			unregisterReceiver(this.loaderReceiver);
			loaderReceiver = null;
			loading = false;
			loadingFile = "";
		}

		saveCache(loadedFile);

		if (cache!=null) {
			cache.addListener(null);
		}
		cache = null;
	}

	/**
	 * Dispatches on the intent action; START and SET_ITEM only keep the service started.
	 * SAVE_CACHE and LOAD_CACHE fall back to the default file name when FILENAME is missing or
	 * empty. LOAD_CACHE calls loadCache directly, so unlike requestLoad it does not save the
	 * loaded map first. START_NOT_STICKY means the system does not recreate the service after
	 * killing it unless a new start intent arrives.
	 */
	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		String action = intent.getAction();
		if (action.equals("com.mivorio.dev15409.app62527.AudioCache.action.START")) {
		} else if (action.equals("com.mivorio.dev15409.app62527.AudioCache.action.SAVE_CACHE")) {
			String filename = intent.getStringExtra(
					"com.mivorio.dev15409.app62527.extra.FILENAME");
			if (filename==null || filename.length()==0) {
				filename = "com.mivorio.dev15409.app62527_cache.dat";
			}
			saveCache(filename);
		} else if (action.equals("com.mivorio.dev15409.app62527.AudioCache.action.LOAD_CACHE")) {
			String filename = intent.getStringExtra(
					"com.mivorio.dev15409.app62527.extra.FILENAME");
			if (filename==null || filename.length()==0) {
				filename = "com.mivorio.dev15409.app62527_cache.dat";
			}
			loadCache(filename);
		} else if (action.equals("com.mivorio.dev15409.app62527.AudioCache.action.SET_ITEM")) {
		} else if (action.equals("com.mivorio.dev15409.app62527.AudioCache.action.DOWNLOAD")) {
			boolean overwrite = false;
            boolean autoPlay = false;
			String from = intent
					.getStringExtra("com.mivorio.dev15409.app62527.extra.FROM_URI");
			overwrite = intent.getBooleanExtra("com.mivorio.dev15409.app62527.extra.OVERWRITE", false);
            autoPlay = intent.getBooleanExtra("com.mivorio.dev15409.app62527.extra.AUTOPLAY", false);
			download(from, overwrite, autoPlay);
		} else if (action.equals("com.mivorio.dev15409.app62527.AudioCache.action.DELETE")) {
			String from = intent.getStringExtra("com.mivorio.dev15409.app62527.extra.FROM_URI");
			deleteCache(from);
		}
		return START_NOT_STICKY;
	}

	/**
	 * Ignores any reply whose FILENAME is not the file being loaded, so replies for an earlier
	 * load that a new request replaced are dropped.
	 */
	public static class AudioCacheLoaderReceiver extends BroadcastReceiver {
		final AudioCacheService service;

		public AudioCacheLoaderReceiver(AudioCacheService service) {
			this.service = service;
		}

		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();

			if ("com.mivorio.dev15409.app62527.AudioCacheLoader.broadcast.LOADED"
					.equals(action)) {
				String file = intent.getStringExtra("com.mivorio.dev15409.app62527.extra.FILENAME");
				if (file != null && file.equals(service.loadingFile)) {
					service.loadedFile = file;
					// The previous map is replaced, not merged, so any state in it that was not
					// saved beforehand is lost here; this is why requestLoad saves before
					// switching.
					service.cache = (AudioCacheMap) intent
							.getParcelableExtra("com.mivorio.dev15409.app62527.extra.AUDIO_CACHE");
					if (file.equals(service.pendingFile)) {
						service.pendingFile = "";
					}
					// The new map needs a forwarder of its own, because the one added in onCreate
					// belongs to the old map.
					service.cache.addListener(new ReceiverStateForwarder(this));
					service.broadcastLoaded(file);
					service.loading = false;
					service.loadingFile = "";
				}
			} else if ("com.mivorio.dev15409.app62527.AudioCacheLoader.broadcast.CANCELLED"
					.equals(action)) {
				String file = intent.getStringExtra("com.mivorio.dev15409.app62527.extra.FILENAME");
				if (file != null && file.equals(service.loadingFile)) {
					service.broadcastCancelled(file);
					service.loading = false;
					service.loadingFile = "";
				}
			} else if ("com.mivorio.dev15409.app62527.AudioCacheLoader.broadcast.ERROR"
					.equals(action)) {
				String file = intent.getStringExtra("com.mivorio.dev15409.app62527.extra.FILENAME");
				if (file != null && file.equals(service.loadingFile)) {
					service.broadcastError();
					service.loading = false;
					service.loadingFile = "";
				}
			}
		}
	}

	/**
	 * On SAVED, CANCELLED or ERROR for the file being saved, it clears the saving state and then
	 * starts any pending load. The load follows even when the save failed or was cancelled.
	 * savingFile is cleared before loadCache runs.
	 */
	public static class AudioCacheSaverReceiver extends BroadcastReceiver {
		final AudioCacheService service;

		public AudioCacheSaverReceiver(AudioCacheService service) {
			this.service = service;
		}

		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();

			if ("com.mivorio.dev15409.app62527.AudioCacheSaver.broadcast.SAVED".equals(action)) {
				String file = intent.getStringExtra("com.mivorio.dev15409.app62527.extra.FILENAME");
				if (file != null && file.equals(service.savingFile)) {
					service.broadcastSaved(file);
					service.saving = false;
					service.savingFile = "";
					// loadCache already clears pendingFile when it starts that load. The reset
					// after it also covers the case where loadCache skipped the call because that
					// file was already loading.
					if (service.pendingFile != null && service.pendingFile.length()>0) {
						service.loadCache(service.pendingFile);
						service.pendingFile = "";
					}
				}
			} else if ("com.mivorio.dev15409.app62527.AudioCacheSaver.broadcast.CANCELLED".equals(action)) {
				String file = intent.getStringExtra("com.mivorio.dev15409.app62527.extra.FILENAME");
				if (file != null && file.equals(service.savingFile)) {
					service.broadcastCancelled(file);
					service.saving = false;
					service.savingFile = "";
					if (service.pendingFile != null && service.pendingFile.length()>0) {
						service.loadCache(service.pendingFile);
						service.pendingFile = "";
					}
				}
			} else if ("com.mivorio.dev15409.app62527.AudioCacheSaver.broadcast.ERROR".equals(action)) {
				String file = intent.getStringExtra("com.mivorio.dev15409.app62527.extra.FILENAME");
				if (file != null && file.equals(service.savingFile)) {
					service.broadcastError();
					service.saving = false;
					service.savingFile = "";
					if (service.pendingFile != null && service.pendingFile.length()>0) {
						service.loadCache(service.pendingFile);
						service.pendingFile = "";
					}
				}
			}
		}
	}

	/**
	 * Acts only on URIs that the current map has an entry for, so replies for downloads started
	 * before another cache was loaded leave the new map untouched.
	 */
	public static class FileDownloaderReceiver extends BroadcastReceiver {
		final AudioCacheService service;

		public FileDownloaderReceiver(AudioCacheService service) {
			this.service = service;
		}

		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();

			if ("com.mivorio.dev15409.app62527.FileDownloader.broadcast.DOWNLOADING".equals(action)) {
				String from = intent
						.getStringExtra("com.mivorio.dev15409.app62527.extra.FROM_URI");
				if (from != null && from.length() > 0 && service.cache.hasItem(from)) {
					String to = intent.getStringExtra("com.mivorio.dev15409.app62527.extra.TO_PATH");
					service.cache.setState(from, CacheStatus.DOWNLOADING);
					service.broadcastDownloading(from, to);
				}
			}
			// This is a separate if rather than an else-if, but the actions differ, so one
			// broadcast still matches at most one branch.
			if ("com.mivorio.dev15409.app62527.FileDownloader.broadcast.DOWNLOADED".equals(action)) {
				String from = intent
						.getStringExtra("com.mivorio.dev15409.app62527.extra.FROM_URI");
				if (from != null && from.length() > 0 && service.cache.hasItem(from)) {
					String to = intent.getStringExtra("com.mivorio.dev15409.app62527.extra.TO_PATH");
					// Retained is set together with DOWNLOADED. deleteCache reverses this by
					// clearing retained and returning the entry to READY.
					service.cache.setRetained(from, true);
					service.cache.setState(from, CacheStatus.DOWNLOADED);
					boolean autoPlay = intent.getBooleanExtra("com.mivorio.dev15409.app62527.extra.AUTOPLAY", false);
					service.broadcastDownloaded(from, to, autoPlay);
				}
			} else if ("com.mivorio.dev15409.app62527.FileDownloader.broadcast.CANCELLED"
					.equals(action)) {
				String from = intent.getStringExtra("com.mivorio.dev15409.app62527.extra.FROM_URI");
				if (from != null && from.length() > 0 && service.cache.hasItem(from)) {
					// Cancel only changes the item state; no AudioCache CANCELLED broadcast is
					// sent from here.
					service.cache.setState(from, CacheStatus.CANCELLED);
				}
			} else if ("com.mivorio.dev15409.app62527.FileDownloader.broadcast.ERROR".equals(action)) {
				String from = intent.getStringExtra("com.mivorio.dev15409.app62527.extra.FROM_URI");
				if (from != null && from.length() > 0 && service.cache.hasItem(from)) {
					service.cache.setState(from, CacheStatus.ERROR);
					String msg = intent.getStringExtra("com.mivorio.dev15409.app62527.extra.ERROR_MESSAGE");
					if (msg!=null && msg.length()>0) {
						service.broadcastFileError(msg);
					} else {
						// Without an ERROR_MESSAGE, a generic ERROR with an empty FILE extra is
						// sent.
						service.broadcastError();
					}
				}
			}
		}
	}
}
