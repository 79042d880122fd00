package com.mivorio.dev15409.app62527;

import android.app.IntentService;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;

import java.io.FileNotFoundException;
import java.io.IOException;

/**
 * IntentService that loads, expands and saves playlists one intent at a time on a worker thread,
 * keeping its status both in a field and in shared preferences so other components can query it
 * through the static helpers.
 */
public class Audio11258_PlaylistManager extends IntentService
{
	// Actions handled by this service
    public static final String LOAD_PLAYLIST_ACTION = "com.mivorio.dev15409.app62527.Audio11258.PlaylistManager.action.LOAD";
    public static final String EXPAND_PLAYLIST_ACTION = "com.mivorio.dev15409.app62527.Audio11258.PlaylistManager.action.EXPAND";
    public static final String SAVE_PLAYLIST_ACTION = "com.mivorio.dev15409.app62527.Audio11258.PlaylistManager.action.SAVE";
    public static final String CANCEL_PLAYLIST_ACTION = "com.mivorio.dev15409.app62527.Audio11258.PlaylistManager.action.CANCEL";
    
    public static final String PLAYLIST_KEY = "com.mivorio.dev15409.app62527.PlaylistManager.extra.PLAYLIST";
    public static final String FILES_KEY = "com.mivorio.dev15409.app62527.PlaylistManager.extra.FILES_RES_ID";
    public static final String TITLES_KEY = "com.mivorio.dev15409.app62527.PlaylistManager.extra.TITLES_RES_ID";
    public static final String DESCRIPTIONS_KEY = "com.mivorio.dev15409.app62527.PlaylistManager.extra.DESCRIPTIONS_RES_ID";
    public static final String TRACK_TYPES_KEY = "com.mivorio.dev15409.app62527.PlaylistManager.extra.TRACK_TYPES_RES_ID";
    public static final String FILENAME_KEY = "com.mivorio.dev15409.app62527.PlaylistManager.extra.FILENAME";
    public static final String STATUS_KEY = "com.mivorio.dev15409.app62527.PlaylistManager.extra.STATUS";
    public static final String PLAYLIST_ID_KEY = "com.mivorio.dev15409.app62527.PlaylistManager.extra.PLAYLIST_ID";
    public static final String MAX_AGE_KEY = "com.mivorio.dev15409.app62527.PlaylistManager.extra.MAX_AGE_MILLISECS";
    public static final long DEFAULT_MAX_AGE = 1000L * 60 * 60 * 24;   // one day
    public static final String SAVE_AFTER_EXPANDING_KEY = "com.mivorio.dev15409.app62527.PlaylistManager.extra.SAVE_AFTER_EXPANDING";

    // Broadcast actions sent by this service
    public static final String PLAYLIST_LOADED_BROADCAST = "com.mivorio.dev15409.app62527.Audio11258.PlaylistManager.broadcast.PLAYLIST_LOADED";
    public static final String PLAYLIST_NOT_LOADED_BROADCAST = "com.mivorio.dev15409.app62527.Audio11258.PlaylistManager.broadcast.PLAYLIST_NOT_LOADED";
    public static final String PLAYLIST_EXPANDED_BROADCAST = "com.mivorio.dev15409.app62527.Audio11258.PlaylistManager.broadcast.PLAYLIST_EXPANDED";
    public static final String PLAYLIST_SAVED_BROADCAST = "com.mivorio.dev15409.app62527.Audio11258.PlaylistManager.broadcast.PLAYLIST_SAVED";
    public static final String ERROR_BROADCAST = "com.mivorio.dev15409.app62527.Audio11258.PlaylistManager.broadcast.ERROR";

    // Preferences in which the current status is kept
    private static final String PLAYLIST_MANAGER_PREFERENCES = "com.mivorio.dev15409.app62527.Audio11258.PlaylistManager";
    private static final String STATUS_PREFERENCE = "STATUS";

	/**
	 * Set only by a CANCEL intent in onStartCommand, which runs on the main thread while
	 * onHandleIntent runs on the worker; volatile makes the flag visible across the two.
	 */
	private volatile boolean cancelled;
    /**
     * Replaced on every load and save, so after saving it refers to the save store rather than the
     * one that was read.
     */
    private volatile PlaylistStore store;
    private volatile PlaylistExpander expander;
    /**
     * Mirrors the value last written by setStatus; broadcastError and the not-loaded broadcast
     * report this field, so set it before broadcasting.
     */
    private volatile ErrorType status = ErrorType.UNKNOWN;
    
    public Audio11258_PlaylistManager()
	{
		super("Audio11258_PlaylistManager");
	}

    /**
     * Creates a PlaylistStore, loads a Playlist from local file storage
     * and sets the status of the manager (FRESH, STALE, NOT_FOUND,
     * or ERROR_LOADING).
     * @param filename the file to read from
     * @param maxAge files containing playlists older than this will not be loaded
     * @return a Playlist if one could be loaded from the file, otherwise null
     */
    private Playlist loadPlaylist(final String filename, final long maxAge)
    {
    	Playlist loadedPlaylist = null;

    	// A new store on every load; onStartCommand and onDestroy cancel whichever store this
    	// field holds at that moment.
    	store = new PlaylistStore();
        if (store != null)
        {
            try
            {
            	// Taken before reading, so the age is measured from the start of the read, not
            	// after it.
            	final long currentTime = System.currentTimeMillis();
            	
            	store.load(this, filename);
            	// A cancelled read sets no status, leaving LOADING in place, and returns null;
            	// a failed one sets ERROR_LOADING.
            	if (!store.isCancelled()
            		&& !store.isFailed())
            	{
            		// Example: modified at 1,000 and read at 86,401,000 gives 86,400,000 ms,
            		// exactly DEFAULT_MAX_AGE, which still counts as fresh.
            		final long timeSinceLastModified = currentTime - store.timestamp;

                	// A maxAge of zero or less turns the age check off; a negative age, from a
                	// file time in the future, counts as stale.
                	if (maxAge <= 0
                		|| (timeSinceLastModified >= 0 && timeSinceLastModified <= maxAge))
                	{
                		loadedPlaylist = store.toPlaylist(this);
                		setStatus(ErrorType.FRESH);
                	}
                	else
                	{
                		setStatus(ErrorType.STALE);
                	}  		
            	}
            	else if (store.isFailed())
            	{
            		setStatus(ErrorType.ERROR_LOADING);
            	}
            }
            catch (FileNotFoundException e)
            {
            	setStatus(ErrorType.NOT_FOUND);
            }
            catch (IOException e)
            {
            	e.printStackTrace();
            	setStatus(ErrorType.ERROR_LOADING);
            }
        }
        
        return loadedPlaylist;
    }

    /**
     * Creates a PlaylistStore and uses it to save a Playlist to local file storage.
     * @param playlist
     * @param filename the name by which the playlist can be retrieved for later use
     */
    private void savePlaylist(final Playlist playlist, final String filename)
    {
    	// A null playlist or a null or empty filename skips the write and falls through to the
    	// ERROR_SAVING broadcast.
    	if (playlist != null
    		&& filename != null && !"".equals(filename))
    	{
    		setStatus(ErrorType.SAVING);
    		store = new PlaylistStore(playlist);
    		
            if (store != null)
            {
            	try
            	{
            		store.save(this, filename);
            		setStatus(ErrorType.SAVED);
            		
            		// Broadcast success
                    Intent intent = new Intent();
                    intent.setAction(PLAYLIST_SAVED_BROADCAST);
                    intent.addCategory(Intent.CATEGORY_DEFAULT);
                    intent.putExtra(FILENAME_KEY, filename);
                    sendBroadcast(intent);
                
            		// Returning here is what keeps the failure status and error broadcast below
            		// from following a successful save.
            		return;
            	}
            	catch (IOException e)
            	{
            		e.printStackTrace();
            	}
            }
    	}

        // Couldn't save playlist. Give up and broadcast failure.
        setStatus(ErrorType.ERROR_SAVING);
    	broadcastError(filename, null);
    }
    
    /**
     * Updates the current status of the manager
     * and saves the status to application preferences.
     * @param newStatus
     */
    private void setStatus(ErrorType newStatus)
    {
    	status = newStatus;
    	
    	// Mode 0 is MODE_PRIVATE. commit() writes synchronously on the worker thread, so
    	// readStatus in another component sees the new value once this returns.
    	SharedPreferences preferences = getSharedPreferences(PLAYLIST_MANAGER_PREFERENCES, 0);
    	if (preferences != null)
    	{
        	SharedPreferences.Editor editor = preferences.edit();

        	if (editor != null)
        	{
        		editor.putString(STATUS_PREFERENCE, newStatus.name());
        		editor.commit();
        	}
    	}
    }

    /**
     * Broadcasts an intent that includes the current status of the manager.
     * @param filename the file involved, or null
     * @param playlistId supply only for an expanding failure
     */
    private void broadcastError(final String filename, final String playlistId)
    {
        Intent intent = new Intent();
        intent.setAction(ERROR_BROADCAST);
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        // Reports whatever status was last set, so callers must call setStatus with the failure
        // before calling this.
        intent.putExtra(STATUS_KEY, status.name());

        if (filename != null)
        {
            intent.putExtra(FILENAME_KEY, filename);
        }

        if (playlistId != null)
        {
            intent.putExtra(PLAYLIST_ID_KEY, playlistId);
        }

        sendBroadcast(intent);
    }

    /**
     * Determines whether the specified context is in the process of expanding a playlist.
     * @param context
     * @return a boolean indicating whether the context is in the process of expanding a playlist
     */
    static boolean isExpanding(ContextWrapper context)
    {
    	return readStatus(context) == ErrorType.EXPANDING;
    }

    /**
     * Determines whether the specified context is in the process of loading a playlist.
     * @param context
     * @return a boolean indicating whether the context is in the process loading a playlist
     */
    static boolean isLoading(ContextWrapper context)
    {
    	ErrorType status = readStatus(context);
    	// EXPANDING counts as loading as well as saving, so both isLoading and isSaving are true
    	// during an expand.
    	return status == ErrorType.LOADING
	    		|| status == ErrorType.EXPANDING;
    }

    /**
     * Determines whether the specified context is in the process of saving a playlist.
     * @param context
     * @return a boolean indicating whether the context is in the process of saving a playlist
     */
    static boolean isSaving(ContextWrapper context)
    {
    	ErrorType status = readStatus(context);
    	return status == ErrorType.SAVING
	    		|| status == ErrorType.EXPANDING;  // may save after expanding
    }

    /**
     * Retrieves the current status of this manager from application preferences
     * and maps it to a value in ErrorType.
     * @param context
     * @return the status of the specified context
     */
    private static ErrorType readStatus(final ContextWrapper context)
    {
    	ErrorType status = ErrorType.UNKNOWN;

    	SharedPreferences preferences =
    			context.getSharedPreferences(PLAYLIST_MANAGER_PREFERENCES, 0);

    	// Without a stored status the result is UNKNOWN; a stored name that is not an ErrorType
    	// constant makes valueOf throw IllegalArgumentException.
    	if (preferences != null && preferences.contains(STATUS_PREFERENCE))
    	{
            status = ErrorType.valueOf(preferences.getString(STATUS_PREFERENCE, ErrorType.UNKNOWN.name()));
    	}

    	return status;
    }

	@Override
	public void onCreate()
	{
		super.onCreate();
		// No implementation currently needed.
	}

	@Override
	public void onDestroy()
	{
		// A store is left running during a save so that writing is not cut short; only a load is
		// cancelled when the service is destroyed.
		if(status != ErrorType.SAVING)
		{
			if(store != null && (store.isPending() || store.isRunning()))
			{
               store.state = TaskState.CANCELLED;
			}
		}

		if(expander != null && (expander.isPending() || expander.isRunning()))
		{
			expander.cancel();
		}

		super.onDestroy();
	}

    @Override
    protected void onHandleIntent(final Intent intent)
    {
        if (intent != null)
        {
            final String action = intent.getAction();

            if (LOAD_PLAYLIST_ACTION.equals(action))
            {
            	// Load playlist
        		setStatus(ErrorType.LOADING);
        		
        		// Get input parameters
               final String filename = intent.getStringExtra(FILENAME_KEY);
               final long maxAge = intent.getLongExtra(MAX_AGE_KEY, DEFAULT_MAX_AGE);
                
               // A missing or empty filename fails straight away without reading anything.
               if (filename == null || "".equals(filename))
               {
                   setStatus(ErrorType.ERROR_LOADING);
                   broadcastError(filename, null);
               }
               else
               {
              	   Playlist loadedPlaylist = loadPlaylist(filename, maxAge);
              	   
                   // This checks cancellation before the result, so a playlist that loaded but was
                   // cancelled afterwards is reported as CANCELLED_LOADING, not as loaded.
                   if (cancelled || (store != null && store.isCancelled()) || (expander != null && expander.isCancelled()))
                   {
                       setStatus(ErrorType.CANCELLED_LOADING);
                       broadcastError(filename, null);
                   }
                   else if (loadedPlaylist != null)
                   {
                       if (loadedPlaylist != null)
                       {
                           // Broadcast results
                           Intent theIntent = new Intent();
                           theIntent.setAction(PLAYLIST_LOADED_BROADCAST);
                           theIntent.addCategory(Intent.CATEGORY_DEFAULT);
                           theIntent.putExtra(PLAYLIST_KEY, loadedPlaylist);
                           theIntent.putExtra(FILENAME_KEY, filename);
                           sendBroadcast(theIntent);
                    	   
                       }
                   }
                   else
                   {
                       // Broadcast no results
                       Intent theIntent = new Intent();
                       theIntent.setAction(PLAYLIST_NOT_LOADED_BROADCAST);
                       theIntent.addCategory(Intent.CATEGORY_DEFAULT);
                       // Carries FRESH, STALE, NOT_FOUND or ERROR_LOADING, so receivers can tell
                       // why no playlist came back.
                       theIntent.putExtra(STATUS_KEY, status.name());
                       theIntent.putExtra(FILENAME_KEY, filename);
                       sendBroadcast(theIntent);
                   }
               }
        	}
            else if (EXPAND_PLAYLIST_ACTION.equals(action))
            {
            	setStatus(ErrorType.EXPANDING);
            	Playlist embryonicPlaylist = (Playlist)intent.getParcelableExtra(PLAYLIST_KEY);
        		String playlistId = null;
        		boolean saveAfterExpanding = false;
        		Playlist expandedPlaylist = null;
        		
        		if (embryonicPlaylist != null)
        		{
            		playlistId = embryonicPlaylist.getId();

                	// Resource ids default to 0; getStringArray throws Resources.NotFoundException
                	// for an id that does not exist.
                	int filesReference = intent.getIntExtra(FILES_KEY, 0);
                	int titlesReference = intent.getIntExtra(TITLES_KEY, 0);
                	int descriptionsReference = intent.getIntExtra(DESCRIPTIONS_KEY, 0);
                	int trackTypesReference = intent.getIntExtra(TRACK_TYPES_KEY, 0);

            		String filename = intent.getStringExtra(FILENAME_KEY);
    				// A null filename passes this check, so saving can be requested with no name;
    				// savePlaylist then reports ERROR_SAVING.
    				saveAfterExpanding = !"".equals(filename) && intent.getBooleanExtra(SAVE_AFTER_EXPANDING_KEY, false);

    				if (cancelled)
    				{
                        setStatus(ErrorType.CANCELLED_EXPANDING);
                        broadcastError(null, embryonicPlaylist.getId());
                        return;
    				}
    				else if (embryonicPlaylist != null)
    				{
                		final Resources resources = getResources();

                		if (resources != null)
                		{
                   	        expander = new PlaylistExpander(embryonicPlaylist.getId(), embryonicPlaylist.getTitle());
                    	    
                    	    if (expander != null)
                    	    {
                        		String[] files = resources.getStringArray(filesReference);
                        		String[] titles = resources.getStringArray(titlesReference);
                        		String[] descriptions = resources.getStringArray(descriptionsReference);
                        		String[] mimeTypes = resources.getStringArray(trackTypesReference);
                        		
                            	expandedPlaylist = expander
                            			.withDescription(embryonicPlaylist.getDescription())
                            			.withCategory(embryonicPlaylist.getCategory())
                            			.withImage(embryonicPlaylist.getImage())
                            			.withDate(embryonicPlaylist.getDate())
                            			.addTracks(files, titles, descriptions, mimeTypes)
                            			.build();
                    	    }
                		}
    				}

            		// The expander may be left from an earlier intent, so its cancelled state can
            		// affect this one.
            		if (expander != null && expander.isCancelled())
            		{
                        setStatus(ErrorType.CANCELLED_EXPANDING);
                        broadcastError(null, playlistId);
            		}
            		else if (expandedPlaylist != null)
            		{
                    	setStatus(ErrorType.EXPANDED);
                    	
                        if (expandedPlaylist != null)
                        {
                            // Broadcast results
                            Intent theIntent = new Intent();
                            theIntent.setAction(PLAYLIST_EXPANDED_BROADCAST);
                            theIntent.addCategory(Intent.CATEGORY_DEFAULT);
                            theIntent.putExtra(PLAYLIST_KEY, expandedPlaylist);
                            theIntent.putExtra(PLAYLIST_ID_KEY, expandedPlaylist.getId());
                            sendBroadcast(theIntent);
                        }

                        // Runs only after EXPANDED is broadcast, so receivers get the expanded
                        // playlist even if saving it fails.
                        if (saveAfterExpanding)
                        {
                        	savePlaylist(expandedPlaylist, filename);
                        }
                    }
                    else
                    {
                        setStatus(ErrorType.ERROR_EXPANDING);
                        broadcastError(null, playlistId);
                    }
            	}
        		else
        		{
                    setStatus(ErrorType.ERROR_EXPANDING);
                    broadcastError(null, null);
        		}
            }
            else if (SAVE_PLAYLIST_ACTION.equals(action))
            {
            	// Save playlist
        		setStatus(ErrorType.SAVING);
        		
        		// Get input parameters
            	Playlist playlist = (Playlist)intent.getParcelableExtra(PLAYLIST_KEY);
            	final String filename = intent.getStringExtra(FILENAME_KEY);
            	
            	savePlaylist(playlist, filename);
            }
            else if (CANCEL_PLAYLIST_ACTION.equals(action))
            {
            	// Ignore
            }
        }
    }
    
	@Override
	public int onStartCommand(final Intent intent, final int flags, final int startId)
	{
		// Cancel is handled here on the main thread, because onHandleIntent would only see it
		// after the queued work before it is done.
		if (intent != null
			&& CANCEL_PLAYLIST_ACTION.equals(intent.getAction()))
		{
			cancelled = true;
			
			if (status != ErrorType.SAVING && store != null) store.state = TaskState.CANCELLED;
			if (expander != null) expander.cancel();
			
			// Stops the service after the current intent; the CANCEL intent still reaches
			// onHandleIntent, which ignores it.
			stopSelf();
		}
		
		return super.onStartCommand(intent, flags, startId);
	}
}
