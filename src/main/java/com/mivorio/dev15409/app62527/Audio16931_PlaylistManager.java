/*
 * Runs playlist work on an IntentService worker thread. LOAD reads a saved playlist from a file
 * and checks its age, EXPAND builds a new playlist from a source playlist plus four string-array
 * resources, and SAVE writes a playlist to a file. Every outcome goes through setStatus, which
 * keeps the current ErrorType in a field and commits it to private SharedPreferences, so the
 * static isLoading, isSaving and isExpanding checks can read it from any ContextWrapper. Results
 * go out as CATEGORY_DEFAULT broadcasts, and failures go out as an ERROR broadcast carrying the
 * status name. CANCEL is acted on in onStartCommand: it sets a flag, marks the current store or
 * expander as cancelled and stops the service.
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

public class Audio16931_PlaylistManager extends IntentService {

	/**
	 * Last status passed to setStatus. It is volatile because onHandleIntent writes it on the
	 * worker thread while onStartCommand and onDestroy read it on the main thread.
	 */
	private volatile ErrorType status = ErrorType.UNKNOWN;
	/**
	 * Store used by the most recent load or save. The main thread may set its state to CANCELLED
	 * while the worker thread is still using it.
	 */
	private volatile PlaylistStore playlistStore;
	/**
	 * Expander of the most recent EXPAND request, kept here so onStartCommand and onDestroy can
	 * cancel it.
	 */
	private volatile PlaylistExpander expander;
	/**
	 * Only ever set to true, by a CANCEL intent, and never reset, so it stays true for the rest of
	 * this service instance.
	 */
	private volatile boolean cancelled;


	public Audio16931_PlaylistManager() {
		// IntentService uses this name for its worker thread.
		super("Audio16931_PlaylistManager");
	}

	
	/**
	 * Returns the playlist only when the load was neither cancelled nor failed and the data is
	 * fresh; otherwise it returns null, and the status set here (STALE, ERROR_LOADING or
	 * NOT_FOUND) tells the caller why. A cancelled store leaves the status at LOADING.
	 */
	private Playlist loadPlaylist(String filename, long maxAgeMillis) {
		Playlist playlist = null;
		
	    // A new store for each load replaces the field, so a later CANCEL reaches this load and
	    // not an earlier one.
	    playlistStore = new PlaylistStore();

	    if (playlistStore != null) {
	    	try {
	    		// The time is taken before load, so the time spent reading does not count toward
	    		// the age.
	    		long now = System.currentTimeMillis();
	    		playlistStore.load(this, filename);
	    		if (!playlistStore.isCancelled() && !playlistStore.isFailed()) {
		    		// For example, with the default of one day (86,400,000 ms), a file stamped
		    		// 90,000,000 ms earlier gives STALE and a null result. A maxAgeMillis of zero
		    		// or less turns the check off, so any age counts as FRESH.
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
	        	// FileNotFoundException is caught before its superclass IOException, so a missing
	        	// file is reported as NOT_FOUND rather than ERROR_LOADING.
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
	 * Saves only when the playlist is non-null and the filename is non-null and non-empty. On
	 * success it broadcasts PLAYLIST_SAVED with the filename and returns early; every other path
	 * falls through to ERROR_SAVING and an ERROR broadcast.
	 */
	private void savePlaylist(Playlist playlist, String filename) {
		if (playlist != null && filename != null && !"".equals(filename)) {
	        // While the status is SAVING, onStartCommand and onDestroy leave this store alone, so
	        // a cancel does not interrupt a write in progress.
	        setStatus(ErrorType.SAVING);	    
		    playlistStore = new PlaylistStore(playlist);
		    if (playlistStore != null) {
		        try {
		    	    playlistStore.save(this, filename);
			        setStatus(ErrorType.SAVED);
			        
					Intent intent = new Intent();
			    	intent.setAction("com.mivorio.dev15409.app62527.Audio16931.PlaylistManager.broadcast.PLAYLIST_SAVED");
			    	intent.addCategory(Intent.CATEGORY_DEFAULT);
			    	intent.putExtra("com.mivorio.dev15409.app62527.PlaylistManager.extra.FILENAME", filename);
			    	sendBroadcast(intent);
			    	// Returning here skips the shared failure handling below.
			    	return;
		    	}
		        catch (IOException e) {
					e.printStackTrace();
				}
		    }
		}
		// Reached on null or empty input, or when save throws an IOException.
		setStatus(ErrorType.ERROR_SAVING);	    
		broadcastError(filename, null);
	}
	
	/**
	 * commit() writes synchronously, so a later readStatus sees the new value at once. The key
	 * STATUS holds the enum name.
	 */
	private void setStatus(ErrorType status) {
		this.status = status;
		
		SharedPreferences prefs = getSharedPreferences("com.mivorio.dev15409.app62527.Audio16931.PlaylistManager", MODE_PRIVATE);
		if (prefs != null) {
		    SharedPreferences.Editor e = prefs.edit();
		    if (e != null) {
		    	e.putString("STATUS", status.name());
		    	e.commit();
		    }
		}

	}

	/**
	 * Sends the ERROR broadcast with the current status name. filename and playlistId are added
	 * only when non-null, so receivers must allow either one to be missing.
	 */
	private void broadcastError(String filename, String playlistId) {
		Intent intent = new Intent();
    	intent.setAction("com.mivorio.dev15409.app62527.Audio16931.PlaylistManager.broadcast.ERROR");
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
	 * These static checks read the persisted status, so they reflect the last status written, even
	 * after the service has stopped.
	 */
	static boolean isExpanding(ContextWrapper cw) {
		return readStatus(cw) == ErrorType.EXPANDING;
	}

	/**
	 * EXPANDING also counts as loading here.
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
	 * Returns UNKNOWN when nothing has been stored yet. The stored name is converted back with
	 * ErrorType.valueOf, which throws IllegalArgumentException for a string that is not an
	 * ErrorType name.
	 */
	static private ErrorType readStatus(ContextWrapper cw) {
		ErrorType status = ErrorType.UNKNOWN ;

		SharedPreferences prefs = cw.getSharedPreferences("com.mivorio.dev15409.app62527.Audio16931.PlaylistManager", MODE_PRIVATE);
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
	 * A load that is pending or running is marked CANCELLED, except while saving, and a live
	 * expander is cancelled, all before IntentService's own teardown.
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
	 * Runs on the worker thread, one intent at a time, dispatching on the action string. Each
	 * branch first sets a starting status so the static checks see work in progress.
	 */
	@Override
	protected void onHandleIntent(Intent intent) {
		if (intent != null) {
			final String action = intent.getAction();
			if ("com.mivorio.dev15409.app62527.Audio16931.PlaylistManager.action.LOAD".equals(action)) {
				setStatus(ErrorType.LOADING);

				final String filename = intent.getStringExtra("com.mivorio.dev15409.app62527.PlaylistManager.extra.FILENAME");
				// When the extra is absent, the maximum age defaults to one day.
				final long maxAge = intent.getLongExtra("com.mivorio.dev15409.app62527.PlaylistManager.extra.MAX_AGE_MILLISECS", DateUtils.DAY_IN_MILLIS);
				
				if (filename != null && !"".equals(filename)) {
					final Playlist playlist = loadPlaylist(filename, maxAge); 
							
					// Cancellation is checked after the load finishes, so a cancel that arrives
					// during the load gives CANCELLED_LOADING even if a playlist was read.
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
							intent2.setAction("com.mivorio.dev15409.app62527.Audio16931.PlaylistManager.broadcast.PLAYLIST_LOADED");
							intent2.addCategory(Intent.CATEGORY_DEFAULT);
							intent2.putExtra("com.mivorio.dev15409.app62527.PlaylistManager.extra.PLAYLIST", playlist);
							intent2.putExtra("com.mivorio.dev15409.app62527.PlaylistManager.extra.FILENAME", filename);
							sendBroadcast(intent2);
						}
				    }
					else {
						// Reached when the playlist is null without cancellation. The status name
						// set in loadPlaylist goes into the extra so receivers can tell a stale
						// file from a missing or unreadable one.
						Intent intent2 = new Intent();
				    	intent2.setAction("com.mivorio.dev15409.app62527.Audio16931.PlaylistManager.broadcast.PLAYLIST_NOT_LOADED");
				    	intent2.addCategory(Intent.CATEGORY_DEFAULT);
				    	intent2.putExtra("com.mivorio.dev15409.app62527.PlaylistManager.extra.STATUS", status.name());
				    	intent2.putExtra("com.mivorio.dev15409.app62527.PlaylistManager.extra.FILENAME", filename);
				    	sendBroadcast(intent2);
				    }
				}
				else {
					// A null or empty filename fails before any file access.
					setStatus(ErrorType.ERROR_LOADING);	
			    	broadcastError(filename, null);
				}
			}
			else if ("com.mivorio.dev15409.app62527.Audio16931.PlaylistManager.action.EXPAND".equals(action)) {
				setStatus(ErrorType.EXPANDING);	

				// A missing PLAYLIST extra leaves sourcePlaylist null, which leads to the
				// ERROR_EXPANDING branch at the end.
				final Playlist sourcePlaylist = intent.getParcelableExtra("com.mivorio.dev15409.app62527.PlaylistManager.extra.PLAYLIST");

				if (sourcePlaylist != null) {
			    	final String sourceId = sourcePlaylist.getId();
					final int filesResId = intent.getIntExtra("com.mivorio.dev15409.app62527.PlaylistManager.extra.FILES_RES_ID", 0);
					final int titlesResId = intent.getIntExtra("com.mivorio.dev15409.app62527.PlaylistManager.extra.TITLES_RES_ID", 0);
					final int descriptionsResId = intent.getIntExtra("com.mivorio.dev15409.app62527.PlaylistManager.extra.DESCRIPTIONS_RES_ID", 0);
					final int trackTypesResId = intent.getIntExtra("com.mivorio.dev15409.app62527.PlaylistManager.extra.TRACK_TYPES_RES_ID", 0);
					final String filename = intent.getStringExtra("com.mivorio.dev15409.app62527.PlaylistManager.extra.FILENAME");
					// True only when the flag extra is set and the filename is not the empty
					// string. A null filename passes this test, and savePlaylist then reports
					// ERROR_SAVING.
					final boolean saveAfterExpanding = !("".equals(filename)) && 
							intent.getBooleanExtra("com.mivorio.dev15409.app62527.PlaylistManager.extra.SAVE_AFTER_EXPANDING", false);
						    				
					Playlist destinationPlaylist = null;
					// A CANCEL received earlier stops the request before any resources are read.
					if (cancelled) {
						setStatus(ErrorType.CANCELLED_EXPANDING);	
				    	broadcastError(null, sourcePlaylist.getId());
				    	return;
					}
					else if (sourcePlaylist != null) {
						Resources resources = getResources();
						if (resources != null) {
							// The expander takes the source id and title. Description, image,
							// author and date are copied through the builder, and the four
							// resource arrays supply the tracks.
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
					
					// Checked after build, so a cancel during expansion wins over a built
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
						// EXPANDED is broadcast before any save, so listeners get the playlist
						// even if the save then fails.
						setStatus(ErrorType.EXPANDED);	
	
				    	if (destinationPlaylist != null) {
							Intent intent2 = new Intent();
					    	intent2.setAction("com.mivorio.dev15409.app62527.Audio16931.PlaylistManager.broadcast.PLAYLIST_EXPANDED");
					    	intent2.addCategory(Intent.CATEGORY_DEFAULT);
					    	intent2.putExtra("com.mivorio.dev15409.app62527.PlaylistManager.extra.PLAYLIST", destinationPlaylist);
					    	intent2.putExtra("com.mivorio.dev15409.app62527.PlaylistManager.extra.PLAYLIST_ID", destinationPlaylist.getId());
					    	sendBroadcast(intent2);
				    	}

						// savePlaylist sets its own SAVING status, then SAVED or ERROR_SAVING.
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
			else if ("com.mivorio.dev15409.app62527.Audio16931.PlaylistManager.action.SAVE".equals(action)) {
					// The status becomes SAVING before the extras are read; savePlaylist sets it
					// again and handles null inputs.
					setStatus(ErrorType.SAVING);	
					Playlist playlist = intent.getParcelableExtra("com.mivorio.dev15409.app62527.PlaylistManager.extra.PLAYLIST");
					String filename = intent.getStringExtra("com.mivorio.dev15409.app62527.PlaylistManager.extra.FILENAME");
					savePlaylist(playlist, filename);
			}
			else if ("com.mivorio.dev15409.app62527.Audio16931.PlaylistManager.action.CANCEL".equals(action)) {
				// cancelling is handled in onStartCommand
			}
		}
    }

	/**
	 * Runs on the main thread as each intent arrives, before IntentService queues it, so CANCEL
	 * takes effect while an earlier request is still running on the worker thread.
	 */
	@Override
    public int onStartCommand(Intent intent, int flags, int startId) {
    	if (intent != null) {
    		final String action = intent.getAction();
    		if ("com.mivorio.dev15409.app62527.Audio16931.PlaylistManager.action.CANCEL".equals(action)) {
    			cancelled = true;
    			
    			// A store in use for saving is left alone, so a cancel does not stop a write
    			// partway through.
    			if (status != ErrorType.SAVING && playlistStore != null) {
    				playlistStore.state = TaskState.CANCELLED;
    			}
    			
    			if (expander != null) {
    				expander.cancel();
    			}    			
    			    			
    			// After stopSelf, onDestroy runs the same cancel checks again on pending or
    			// running work.
    			stopSelf();
    		}
    	} 
    	// Every intent, CANCEL included, is still handed to IntentService, which queues it for
    	// onHandleIntent.
    	return super.onStartCommand(intent, flags, startId);
    }
 

}
