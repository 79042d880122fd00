/*
 * Loads, expands and saves playlists on an IntentService worker thread, one request at a time,
 * selected by the intent action. LOAD reads a stored playlist and rejects it as stale by age,
 * EXPAND turns a source playlist plus four string-array resources into a new playlist and may save
 * it, and SAVE writes a given playlist to a file. Each step records an ErrorType through
 * setStatus, which updates a volatile field and commits the name to private SharedPreferences that
 * the static is* checks read back. Outcomes are reported only by broadcast. CANCEL is handled in
 * onStartCommand by setting a flag, cancelling the live store or expander and stopping the
 * service.
 */
package com.mivorio.dev15409.app62527;

import android.app.IntentService;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.text.format.DateUtils;

import java.io.FileNotFoundException;
import java.io.IOException;

public class Audio6934_PlaylistManager extends IntentService {

	/**
	 * Written by onHandleIntent on the worker thread and read by onStartCommand and onDestroy on
	 * the main thread, so it is volatile.
	 */
	private volatile ErrorType status = ErrorType.UNKNOWN;
	/**
	 * Replaced by every load and save. The main thread may mark it CANCELLED while the worker
	 * still uses it.
	 */
	private volatile PlaylistStore playlistStore;
	/**
	 * Holds the expander of the latest EXPAND request so that cancellation can reach it.
	 */
	private volatile PlaylistExpander expander;
	/**
	 * Only a CANCEL intent sets this, always to true, and nothing resets it within this instance.
	 */
	private volatile boolean cancelled;


	public Audio6934_PlaylistManager() {
		// IntentService names its worker thread with this string.
		super("Audio6934_PlaylistManager");
	}

	
	/**
	 * Returns a playlist only for a successful, uncancelled and fresh load, and null otherwise. It
	 * sets STALE, ERROR_LOADING or NOT_FOUND to explain a null result; after a cancelled load the
	 * status stays LOADING.
	 */
	private Playlist loadPlaylist(String filename, long maxAgeMillis) {
		Playlist playlist = null;
		
	    // A fresh store per load means a later CANCEL marks this load and not an earlier one.
	    playlistStore = new PlaylistStore();

	    if (playlistStore != null) {
	    	try {
	    		// The time is read before load, so reading time does not add to the age.
	    		long now = System.currentTimeMillis();
	    		playlistStore.load(this, filename);
	    		if (!playlistStore.isCancelled() && !playlistStore.isFailed()) {
		    		// For example, if maxAgeMillis is 3,600,000 (one hour) and the stored
		    		// timestamp is 5,000,000 ms old, the result is STALE and null. Passing zero or
		    		// a negative maxAgeMillis disables the check.
		    		long age = now - playlistStore.timestamp;
		    		// a saved playlist older than maxAgeMillis, or dated in the future, is stale
		    		if (maxAgeMillis > 0 && (age < 0 || age > maxAgeMillis)) {
		    			setStatus(ErrorType.STALE);
		    		}
		    		else {
		    			playlist = playlistStore.toPlaylist(this);
		    			setStatus(ErrorType.FRESH);
		    		}			    		
	    		}
	    		else if (playlistStore.isFailed()) {
	    			setStatus(ErrorType.ERROR_LOADING);
	    		}
			}
	        catch (FileNotFoundException e) {
	        	// This catch comes before the IOException one because FileNotFoundException is its
	        	// subclass; a missing file thus maps to NOT_FOUND.
	        	setStatus(ErrorType.NOT_FOUND);
	      	}
	        catch (IOException e) {
				e.printStackTrace();
	        	setStatus(ErrorType.ERROR_LOADING);
			}
	    }
	    
		return playlist;
	}

	/**
	 * Requires a non-null playlist and a non-null, non-empty filename. A successful save
	 * broadcasts PLAYLIST_SAVED and returns; null input or an IOException ends in ERROR_SAVING and
	 * an ERROR broadcast.
	 */
	private void savePlaylist(Playlist playlist, String filename) {
		if (playlist != null && filename != null && !"".equals(filename)) {
	        // The SAVING status keeps onStartCommand and onDestroy from cancelling this store
	        // mid-write.
	        setStatus(ErrorType.SAVING);	    
		    playlistStore = new PlaylistStore(playlist);
		    if (playlistStore != null) {
		        try {
		    	    playlistStore.save(this, filename);
			        setStatus(ErrorType.SAVED);
			        
					Intent intent = new Intent();
			    	intent.setAction("com.mivorio.dev15409.app62527.Audio6934.PlaylistManager.broadcast.PLAYLIST_SAVED");
			    	intent.addCategory(Intent.CATEGORY_DEFAULT);
			    	intent.putExtra("com.mivorio.dev15409.app62527.PlaylistManager.extra.FILENAME", filename);
			    	sendBroadcast(intent);
			    	// Returning here skips the failure handling below.
			    	return;
		    	}
		        catch (IOException e) {
					e.printStackTrace();
				}
		    }
		}
		// Shared failure path for bad input and for save errors.
		setStatus(ErrorType.ERROR_SAVING);	    
		broadcastError(filename, null);
	}
	
	/**
	 * The status is committed synchronously, so readStatus sees it immediately. It is stored under
	 * the key STATUS as the enum name.
	 */
	private void setStatus(ErrorType status) {
		this.status = status;
		
		SharedPreferences prefs = getSharedPreferences("com.mivorio.dev15409.app62527.Audio6934.PlaylistManager", MODE_PRIVATE);
		if (prefs != null) {
		    SharedPreferences.Editor e = prefs.edit();
		    if (e != null) {
		    	e.putString("STATUS", status.name());
		    	e.commit();
		    }
		}

	}

	/**
	 * Always carries the status name; FILENAME and PLAYLIST_ID are added only when non-null.
	 */
	private void broadcastError(String filename, String playlistId) {
		Intent intent = new Intent();
    	intent.setAction("com.mivorio.dev15409.app62527.Audio6934.PlaylistManager.broadcast.ERROR");
    	intent.addCategory(Intent.CATEGORY_DEFAULT);
    	intent.putExtra("com.mivorio.dev15409.app62527.PlaylistManager.extra.STATUS", status.name());
    	if (filename != null) {
    		intent.putExtra("com.mivorio.dev15409.app62527.PlaylistManager.extra.FILENAME", filename);
    	}
    	if (playlistId != null) {
    		intent.putExtra("com.mivorio.dev15409.app62527.PlaylistManager.extra.PLAYLIST_ID", playlistId);
    	}
    	
    	sendBroadcast(intent);		
	}

	
	/**
	 * Reads the persisted status, so the answer can outlive the service instance that wrote it.
	 */
	static boolean isExpanding(ContextWrapper cw) {
		return readStatus(cw) == ErrorType.EXPANDING;
	}

	/**
	 * Treats EXPANDING as loading as well.
	 */
	static boolean isLoading(ContextWrapper cw) {
		ErrorType status = readStatus(cw);
		return status == ErrorType.LOADING || status == ErrorType.EXPANDING;
	}

	static boolean isSaving(ContextWrapper cw) {
		ErrorType status = readStatus(cw);
		return status == ErrorType.SAVING || status == ErrorType.EXPANDING;
	}

	/**
	 * UNKNOWN when no status was ever stored. ErrorType.valueOf throws IllegalArgumentException if
	 * the stored string is not a constant name.
	 */
	static private ErrorType readStatus(ContextWrapper cw) {
		ErrorType status = ErrorType.UNKNOWN ;

		SharedPreferences prefs = cw.getSharedPreferences("com.mivorio.dev15409.app62527.Audio6934.PlaylistManager", MODE_PRIVATE);
		if (prefs != null && prefs.contains("STATUS")) {
			status = ErrorType.valueOf(prefs.getString("STATUS", ErrorType.UNKNOWN.name()));
		}
		
		return status;
	}

	
	@Override
	public void onCreate() {
		super.onCreate();
	}

	/**
	 * Marks a pending or running load as CANCELLED, unless the status is SAVING, and cancels a
	 * pending or running expander before calling super.
	 */
	@Override
	public void onDestroy() {
		if (status != ErrorType.SAVING &&
				playlistStore != null &&(playlistStore.isPending() || playlistStore.isRunning())) {
			playlistStore.state = TaskState.CANCELLED;
		}

		if (expander != null && (expander.isPending() || expander.isRunning())) {
			expander.cancel();
		}
		
		super.onDestroy();
	}

	
	/**
	 * Handles one queued intent on the worker thread. Each action first sets a starting status so
	 * the static checks report work in progress.
	 */
	@Override
	protected void onHandleIntent(Intent intent) {
		if (intent != null) {
			final String action = intent.getAction();
			if ("com.mivorio.dev15409.app62527.Audio6934.PlaylistManager.action.LOAD".equals(action)) {
				setStatus(ErrorType.LOADING);

				final String filename = intent.getStringExtra("com.mivorio.dev15409.app62527.PlaylistManager.extra.FILENAME");
				// Defaults to one day when the extra is missing.
				final long maxAge = intent.getLongExtra("com.mivorio.dev15409.app62527.PlaylistManager.extra.MAX_AGE_MILLISECS", DateUtils.DAY_IN_MILLIS);
				
				if (filename != null && !"".equals(filename)) {
					final Playlist playlist = loadPlaylist(filename, maxAge); 
							
					// Tested after the load returns, so a cancel that arrives mid-load reports
					// CANCELLED_LOADING and discards any playlist that was read.
					if (cancelled ||
							playlistStore != null &&
								(playlistStore.isCancelled()) ||
							expander != null && (expander.isCancelled())) {
						setStatus(ErrorType.CANCELLED_LOADING);	
				    	broadcastError(filename, null);
				    }
					else if (playlist != null) {
						if (playlist != null) {
							Intent intent2 = new Intent();
							intent2.setAction("com.mivorio.dev15409.app62527.Audio6934.PlaylistManager.broadcast.PLAYLIST_LOADED");
							intent2.addCategory(Intent.CATEGORY_DEFAULT);
							intent2.putExtra("com.mivorio.dev15409.app62527.PlaylistManager.extra.PLAYLIST", playlist);
							intent2.putExtra("com.mivorio.dev15409.app62527.PlaylistManager.extra.FILENAME", filename);
							sendBroadcast(intent2);
						}
				    }
					else {
						// A null result without cancellation: the status set in loadPlaylist
						// (STALE, NOT_FOUND or ERROR_LOADING) is sent so receivers know the cause.
						Intent intent2 = new Intent();
				    	intent2.setAction("com.mivorio.dev15409.app62527.Audio6934.PlaylistManager.broadcast.PLAYLIST_NOT_LOADED");
				    	intent2.addCategory(Intent.CATEGORY_DEFAULT);
				    	intent2.putExtra("com.mivorio.dev15409.app62527.PlaylistManager.extra.STATUS", status.name());
				    	intent2.putExtra("com.mivorio.dev15409.app62527.PlaylistManager.extra.FILENAME", filename);
				    	sendBroadcast(intent2);
				    }
				}
				else {
					// A missing or empty filename fails without touching storage.
					setStatus(ErrorType.ERROR_LOADING);	
			    	broadcastError(filename, null);
				}
			}
			else if ("com.mivorio.dev15409.app62527.Audio6934.PlaylistManager.action.EXPAND".equals(action)) {
				setStatus(ErrorType.EXPANDING);	

				// A null source skips the whole expansion and ends with ERROR_EXPANDING and no id.
				final Playlist sourcePlaylist = intent.getParcelableExtra("com.mivorio.dev15409.app62527.PlaylistManager.extra.PLAYLIST");

				if (sourcePlaylist != null) {
			    	final String sourceId = sourcePlaylist.getId();
					final int filesResId = intent.getIntExtra("com.mivorio.dev15409.app62527.PlaylistManager.extra.FILES_RES_ID", 0);
					final int titlesResId = intent.getIntExtra("com.mivorio.dev15409.app62527.PlaylistManager.extra.TITLES_RES_ID", 0);
					final int descriptionsResId = intent.getIntExtra("com.mivorio.dev15409.app62527.PlaylistManager.extra.DESCRIPTIONS_RES_ID", 0);
					final int trackTypesResId = intent.getIntExtra("com.mivorio.dev15409.app62527.PlaylistManager.extra.TRACK_TYPES_RES_ID", 0);
					final String filename = intent.getStringExtra("com.mivorio.dev15409.app62527.PlaylistManager.extra.FILENAME");
					// The empty string disables saving here; a null filename does not, but
					// savePlaylist then fails with ERROR_SAVING.
					final boolean saveAfterExpanding = !("".equals(filename)) && 
							intent.getBooleanExtra("com.mivorio.dev15409.app62527.PlaylistManager.extra.SAVE_AFTER_EXPANDING", false);
						    				
					Playlist destinationPlaylist = null;
					// An earlier CANCEL aborts before any resource arrays are loaded.
					if (cancelled) {
						setStatus(ErrorType.CANCELLED_EXPANDING);	
				    	broadcastError(null, sourcePlaylist.getId());
				    	return;
					}
					else if (sourcePlaylist != null) {
						Resources resources = getResources();
						if (resources != null) {
							// Id and title come from the source playlist; the other metadata is
							// copied through the builder, and the tracks come from the four
							// resource arrays.
							expander = new PlaylistExpander(sourcePlaylist.getId(), sourcePlaylist.getTitle());
							if (expander != null) {
								String[] paths = resources.getStringArray(filesResId);
								String[] titles = resources.getStringArray(titlesResId);
								String[] descriptions = resources.getStringArray(descriptionsResId);
								String[] types = resources.getStringArray(trackTypesResId);
													    
								destinationPlaylist =
								 expander
								 	.withDescription(sourcePlaylist.getDescription())
								 	.withImage(sourcePlaylist.getImage())
								 	.withAuthor(sourcePlaylist.getAuthor())
								 	.withDate(sourcePlaylist.getDate())
									.addTracks(paths, titles, descriptions, types)
									.build();
							}	
						}
					}
					
					// Cancellation checked after build takes priority over a successfully built
					// playlist.
					if (expander != null && (expander.isCancelled())) {
						setStatus(ErrorType.CANCELLED_EXPANDING);	
				    	broadcastError(null, sourceId);
				    }
					else if (null == destinationPlaylist) {
						setStatus(ErrorType.ERROR_EXPANDING);	
				    	broadcastError(null, sourceId);
				    }
					else  {
						// The playlist is broadcast before the optional save, so listeners receive
						// it even if saving fails.
						setStatus(ErrorType.EXPANDED);	
	
				    	if (destinationPlaylist != null) {
							Intent intent2 = new Intent();
					    	intent2.setAction("com.mivorio.dev15409.app62527.Audio6934.PlaylistManager.broadcast.PLAYLIST_EXPANDED");
					    	intent2.addCategory(Intent.CATEGORY_DEFAULT);
					    	intent2.putExtra("com.mivorio.dev15409.app62527.PlaylistManager.extra.PLAYLIST", destinationPlaylist);
					    	intent2.putExtra("com.mivorio.dev15409.app62527.PlaylistManager.extra.PLAYLIST_ID", destinationPlaylist.getId());
					    	sendBroadcast(intent2);
				    	}

						// savePlaylist then replaces EXPANDED with SAVING, then SAVED or
						// ERROR_SAVING.
						if (saveAfterExpanding) {
							savePlaylist(destinationPlaylist, filename);
						}
 				    }
				}
				else {
					setStatus(ErrorType.ERROR_EXPANDING);	
				    broadcastError(null, null);
				}
			}
			else if ("com.mivorio.dev15409.app62527.Audio6934.PlaylistManager.action.SAVE".equals(action)) {
					// savePlaylist repeats this status and rejects a null playlist or filename.
					setStatus(ErrorType.SAVING);	
					Playlist playlist = intent.getParcelableExtra("com.mivorio.dev15409.app62527.PlaylistManager.extra.PLAYLIST");
					String filename = intent.getStringExtra("com.mivorio.dev15409.app62527.PlaylistManager.extra.FILENAME");
					savePlaylist(playlist, filename);
			}
			else if ("com.mivorio.dev15409.app62527.Audio6934.PlaylistManager.action.CANCEL".equals(action)) {
				// cancelling is handled in onStartCommand
			}
		}
    }

	/**
	 * Called on the main thread before the intent is queued, so CANCEL acts while an earlier
	 * request is still running.
	 */
	@Override
    public int onStartCommand(Intent intent, int flags, int startId) {
    	if (intent != null) {
    		final String action = intent.getAction();
    		if ("com.mivorio.dev15409.app62527.Audio6934.PlaylistManager.action.CANCEL".equals(action)) {
    			cancelled = true;
    			
    			// A save in progress is not cancelled.
    			if (status != ErrorType.SAVING && playlistStore != null) {
    				playlistStore.state = TaskState.CANCELLED;
    			}
    			
    			if (expander != null) {
    				expander.cancel();
    			}    			
    			    			
    			// Stopping triggers onDestroy, which applies its own cancel checks.
    			stopSelf();
    		}
    	} 
    	// CANCEL intents are still queued, and onHandleIntent ignores them.
    	return super.onStartCommand(intent, flags, startId);
    }
 

}
