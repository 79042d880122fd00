/*
 * Loads, expands and saves playlists on the IntentService worker thread, one intent at a time, and
 * reports each outcome as a broadcast. Each status change is written to private SharedPreferences,
 * so the static helpers can ask for the current state from any component. LOAD reads a file
 * through PlaylistStore and checks its age. EXPAND builds a full playlist from a collapsed one
 * plus four string-array resources, and can then save it. SAVE writes a file through
 * PlaylistStore. CANCEL is acted on in onStartCommand on the main thread, and the cache, expander
 * and cancelled fields are shared between that thread and the worker.
 */
package com.mivorio.dev15409.app62527;

import android.app.IntentService;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;

import java.io.FileNotFoundException;
import java.io.IOException;

public class Audio7748_PlaylistManager extends IntentService {

    /**
     * Store of the latest load or save, replaced by each one; onStartCommand and onDestroy read it
     * to cancel work in flight.
     */
    private volatile PlaylistStore cache;
    private volatile PlaylistExpander expander;
    /**
     * Set by a CANCEL intent on the main thread; the worker checks it after a load and before an
     * expansion.
     */
    private volatile boolean cancelled;
    /**
     * Latest status in memory; setStatus mirrors it into SharedPreferences for getStatus.
     */
    private volatile ErrorType status = ErrorType.UNKNOWN;

    public Audio7748_PlaylistManager() {
        super("Audio7748_PlaylistManager");
    }

    /**
     * Returns a playlist only when the store loaded without cancel or failure and is fresh;
     * otherwise it returns null and the status says why. Example: with the default max age of
     * 86400000 and a timestamp 1000 ms before now, age is 1000, so the result is FRESH. A
     * timestamp in the future gives a negative age and STALE, unless maxAge is zero or less.
     */
    private Playlist loadPlaylist(String filename, long maxAgeMillisecs) {
        Playlist playlist = null;
        cache = new PlaylistStore();
        if (cache != null) {
            try {
                // Taken before the load, so the time the load takes does not count toward the age.
                long now = System.currentTimeMillis();
                cache.load(this, filename);
                // If the store was cancelled but did not fail, the status stays LOADING, and
                // onHandleIntent reports the cancel.
                if (!cache.isCancelled() && !cache.isFailed()) {
                    long age = now - cache.timestamp;
                    // A non-positive max age disables the staleness check.
                    if (maxAgeMillisecs <= 0 || (age >= 0 && age <= maxAgeMillisecs)) {
                        playlist = cache.toPlaylist(this);
                        setStatus(ErrorType.FRESH);
                    } else {
                        setStatus(ErrorType.STALE);
                    }
                } else if (cache.isFailed()) {
                    setStatus(ErrorType.ERROR_LOADING);
                }
            } catch (FileNotFoundException e) {
                setStatus(ErrorType.NOT_FOUND);
            } catch (IOException e) {
                e.printStackTrace();
                setStatus(ErrorType.ERROR_LOADING);
            }
        }
        return playlist;
    }

    /**
     * A null playlist or a null or empty filename gives ERROR_SAVING and an error broadcast
     * without touching storage.
     */
    private void savePlaylist(Playlist playlist, String filename) {
        if (playlist == null || filename == null || "".equals(filename)) {
            setStatus(ErrorType.ERROR_SAVING);
            broadcastError(filename, null);
            return;
        }

        // Set before the store is created, so a CANCEL or onDestroy during the write sees SAVING
        // and leaves the store alone.
        setStatus(ErrorType.SAVING);
        cache = new PlaylistStore(playlist);
        if (cache == null) {
            return;
        }

        try {
            cache.save(this, filename);
            setStatus(ErrorType.SAVED);
            // PLAYLIST_SAVED carries only the filename, not the playlist.
            Intent intent = new Intent();
            intent.setAction("com.mivorio.dev15409.app62527.Audio7748.PlaylistManager.broadcast.PLAYLIST_SAVED");
            intent.addCategory(Intent.CATEGORY_DEFAULT);
            intent.putExtra("com.mivorio.dev15409.app62527.PlaylistManager.extra.FILENAME", filename);
            sendBroadcast(intent);
        } catch (IOException e) {
            e.printStackTrace();
            setStatus(ErrorType.ERROR_SAVING);
            broadcastError(filename, null);
        }
    }

    /**
     * commit() writes to disk synchronously, so getStatus called from another component right
     * afterwards reads the new value.
     */
    private void setStatus(ErrorType status) {
        this.status = status;
        SharedPreferences prefs = getSharedPreferences("com.mivorio.dev15409.app62527.Audio7748.PlaylistManager", MODE_PRIVATE);
        if (prefs != null) {
            SharedPreferences.Editor editor = prefs.edit();
            if (editor != null) {
                editor.putString("STATUS", status.name());
                editor.commit();
            }
        }
    }

    /**
     * Puts the current status name in the intent, so callers must run setStatus first so receivers
     * can tell the kind of failure.
     */
    private void broadcastError(String filename, String playlistId) {
        Intent intent = new Intent();
        intent.setAction("com.mivorio.dev15409.app62527.Audio7748.PlaylistManager.broadcast.ERROR");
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

    static boolean isExpanding(ContextWrapper helper) {
        return getStatus(helper) == ErrorType.EXPANDING;
    }

    /**
     * EXPANDING counts as loading here, and also as saving in isSaving, so during an expansion
     * both return true.
     */
    static boolean isLoading(ContextWrapper helper) {
        ErrorType status = getStatus(helper);
        return status == ErrorType.LOADING || status == ErrorType.EXPANDING;
    }

    static boolean isSaving(ContextWrapper helper) {
        ErrorType status = getStatus(helper);
        return status == ErrorType.SAVING || status == ErrorType.EXPANDING;
    }

    /**
     * Returns UNKNOWN when no status has been stored yet; otherwise it returns the enum constant
     * whose name setStatus wrote.
     */
    private static ErrorType getStatus(ContextWrapper helper) {
        ErrorType status = ErrorType.UNKNOWN;
        SharedPreferences prefs = helper.getSharedPreferences("com.mivorio.dev15409.app62527.Audio7748.PlaylistManager", MODE_PRIVATE);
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
     * A store is not cancelled while saving, so a write in progress can finish; an expander still
     * pending or running is cancelled.
     */
    @Override
    public void onDestroy() {
        if (status != ErrorType.SAVING && cache != null && (cache.isPending() || cache.isRunning())) {
            cache.state = TaskState.CANCELLED;
        }
        if (expander != null && (expander.isPending() || expander.isRunning())) {
            expander.cancel();
        }
        super.onDestroy();
    }

    /**
     * Runs on the worker thread; each branch sets a starting status, then ends with a success or
     * error broadcast.
     */
    @Override
    protected void onHandleIntent(Intent intent) {
        if (intent != null) {
            final String action = intent.getAction();
            if ("com.mivorio.dev15409.app62527.Audio7748.PlaylistManager.action.LOAD".equals(action)) {
                setStatus(ErrorType.LOADING);
                final String filename = intent.getStringExtra("com.mivorio.dev15409.app62527.PlaylistManager.extra.FILENAME");
                // With no extra given, the max age is 86400000 ms, which is 24 hours.
                final long maxAgeMillisecs = intent.getLongExtra("com.mivorio.dev15409.app62527.PlaylistManager.extra.MAX_AGE_MILLISECS", 86400000L);
                Playlist playlist;
                if (filename == null || "".equals(filename)) {
                    setStatus(ErrorType.ERROR_LOADING);
                    broadcastError(filename, null);
                } else {
                    playlist = loadPlaylist(filename, maxAgeMillisecs);
                    // Cancellation is checked before the result, so a cancelled load reports
                    // CANCELLED_LOADING even if a playlist came back.
                    if (cancelled || (cache != null && cache.isCancelled()) || (expander != null && expander.isCancelled())) {
                        setStatus(ErrorType.CANCELLED_LOADING);
                        broadcastError(filename, null);
                    } else if (playlist != null) {
                        if (playlist != null) {
                            Intent returnIntent = new Intent();
                            returnIntent.setAction("com.mivorio.dev15409.app62527.Audio7748.PlaylistManager.broadcast.PLAYLIST_LOADED");
                            returnIntent.addCategory(Intent.CATEGORY_DEFAULT);
                            returnIntent.putExtra("com.mivorio.dev15409.app62527.PlaylistManager.extra.PLAYLIST", playlist);
                            returnIntent.putExtra("com.mivorio.dev15409.app62527.PlaylistManager.extra.FILENAME", filename);
                            sendBroadcast(returnIntent);
                        }
                    } else {
                        // Reached when loadPlaylist returned null, with the status it set, such as
                        // STALE, NOT_FOUND or ERROR_LOADING.
                        Intent returnIntent = new Intent();
                        returnIntent.setAction("com.mivorio.dev15409.app62527.Audio7748.PlaylistManager.broadcast.PLAYLIST_NOT_LOADED");
                        returnIntent.addCategory(Intent.CATEGORY_DEFAULT);
                        returnIntent.putExtra("com.mivorio.dev15409.app62527.PlaylistManager.extra.STATUS", status.name());
                        returnIntent.putExtra("com.mivorio.dev15409.app62527.PlaylistManager.extra.FILENAME", filename);
                        sendBroadcast(returnIntent);
                    }
                }
            } else if ("com.mivorio.dev15409.app62527.Audio7748.PlaylistManager.action.EXPAND".equals(action)) {
                setStatus(ErrorType.EXPANDING);
                boolean saveAfterExpanding = false;
                Playlist playlist = null;
                // The collapsed playlist gives the id, title and metadata; the tracks come from
                // the resource arrays below.
                Playlist collapsed = intent.getParcelableExtra("com.mivorio.dev15409.app62527.PlaylistManager.extra.PLAYLIST");
                String collapsedId = null;
                if (collapsed != null) {
                    collapsedId = collapsed.getId();
                    int filesResId = intent.getIntExtra("com.mivorio.dev15409.app62527.PlaylistManager.extra.FILES_RES_ID", 0);
                    int titlesResId = intent.getIntExtra("com.mivorio.dev15409.app62527.PlaylistManager.extra.TITLES_RES_ID", 0);
                    int descriptionsResId = intent.getIntExtra("com.mivorio.dev15409.app62527.PlaylistManager.extra.DESCRIPTIONS_RES_ID", 0);
                    int trackTypesResId = intent.getIntExtra("com.mivorio.dev15409.app62527.PlaylistManager.extra.TRACK_TYPES_RES_ID", 0);
                    String filename = intent.getStringExtra("com.mivorio.dev15409.app62527.PlaylistManager.extra.FILENAME");
                    // A null filename passes this check, so the save flag is still read;
                    // savePlaylist then rejects the null name with ERROR_SAVING.
                    if (!"".equals(filename)) {
                        saveAfterExpanding = intent.getBooleanExtra("com.mivorio.dev15409.app62527.PlaylistManager.extra.SAVE_AFTER_EXPANDING", false);
                    }
                    if (!cancelled) {
                        if (collapsed != null) {
                            Resources res = getResources();
                            if (res != null) {
                                // Builder chain: id and title come from the constructor, then
                                // description, author, image and category come from the collapsed
                                // playlist, and the tracks come from the four parallel arrays.
                                expander = new PlaylistExpander(collapsed.getId(), collapsed.getTitle());
                                if (expander != null) {
                                    String[] files = res.getStringArray(filesResId);
                                    String[] titles = res.getStringArray(titlesResId);
                                    String[] descriptions = res.getStringArray(descriptionsResId);
                                    String[] trackTypes = res.getStringArray(trackTypesResId);
                                    playlist = expander.withDescription(collapsed.getDescription()).withAuthor(collapsed.getAuthor()).withImage(collapsed.getImage()).withCategory(collapsed.getCategory()).addTracks(files, titles, descriptions, trackTypes).build();
                                }
                            }
                        }
                    } else {
                        // The cancel is the only broadcast; the checks below are skipped.
                        setStatus(ErrorType.CANCELLED_EXPANDING);
                        broadcastError(null, collapsed.getId());
                        return;
                    }
                    // Catches a cancel that onStartCommand sent to the expander while build was
                    // running.
                    if (expander != null && expander.isCancelled()) {
                        setStatus(ErrorType.CANCELLED_EXPANDING);
                        broadcastError(null, collapsedId);
                    } else if (playlist != null) {
                        setStatus(ErrorType.EXPANDED);
                        if (playlist != null) {
                            Intent returnIntent = new Intent();
                            returnIntent.setAction("com.mivorio.dev15409.app62527.Audio7748.PlaylistManager.broadcast.PLAYLIST_EXPANDED");
                            returnIntent.addCategory(Intent.CATEGORY_DEFAULT);
                            returnIntent.putExtra("com.mivorio.dev15409.app62527.PlaylistManager.extra.PLAYLIST", playlist);
                            returnIntent.putExtra("com.mivorio.dev15409.app62527.PlaylistManager.extra.PLAYLIST_ID", playlist.getId());
                            sendBroadcast(returnIntent);
                        }
                        // The save runs after the EXPANDED broadcast, so receivers get the
                        // playlist first; the status then moves on to SAVING and then SAVED or
                        // ERROR_SAVING.
                        if (saveAfterExpanding) {
                            savePlaylist(playlist, filename);
                        }
                    } else {
                        setStatus(ErrorType.ERROR_EXPANDING);
                        broadcastError(null, collapsedId);
                    }
                } else {
                    // No playlist extra was given, so the error carries neither a filename nor an
                    // id.
                    setStatus(ErrorType.ERROR_EXPANDING);
                    broadcastError(null, null);
                }
            } else if ("com.mivorio.dev15409.app62527.Audio7748.PlaylistManager.action.SAVE".equals(action)) {
                setStatus(ErrorType.SAVING);
                // Any validation of the playlist and filename is left to savePlaylist.
                Playlist playlist = intent.getParcelableExtra("com.mivorio.dev15409.app62527.PlaylistManager.extra.PLAYLIST");
                String filename = intent.getStringExtra("com.mivorio.dev15409.app62527.PlaylistManager.extra.FILENAME");
                savePlaylist(playlist, filename);
            } else if ("com.mivorio.dev15409.app62527.Audio7748.PlaylistManager.action.CANCEL".equals(action)) {
                // Cancelling is handled in onStartCommand.
            }
        }
    }

    /**
     * Runs on the main thread when the intent arrives, before it is queued, so a CANCEL takes
     * effect while an earlier intent is still being handled. The intent is still passed to super,
     * so CANCEL also reaches onHandleIntent, where it does nothing.
     */
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null) {
            final String action = intent.getAction();
            if ("com.mivorio.dev15409.app62527.Audio7748.PlaylistManager.action.CANCEL".equals(action)) {
                cancelled = true;
                // Same SAVING guard as onDestroy, so a save already under way is not marked
                // cancelled.
                if (status != ErrorType.SAVING && cache != null) {
                    cache.state = TaskState.CANCELLED;
                }
                if (expander != null) {
                    expander.cancel();
                }
                // stopSelf() stops the service, which leads to onDestroy.
                stopSelf();
            }
        }
        return super.onStartCommand(intent, flags, startId);
    }
}
