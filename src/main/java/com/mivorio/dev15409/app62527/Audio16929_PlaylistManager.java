/*
 * Runs playlist load, expand and save jobs on the IntentService worker thread, one queued intent
 * at a time, and reports each outcome by broadcast. onHandleIntent dispatches on the action:
 * loading reads a PlaylistStore and drops it when it is older than a maximum age, expanding
 * appends tracks from string-array resources through a PlaylistExpander and may then save, and
 * saving writes a PlaylistStore. Each step records its ErrorType in a volatile field and in
 * private SharedPreferences, which the static helpers read. Cancel intents act at once in
 * onStartCommand on the main thread by flagging the cache and expander the worker is using.
 */
package com.mivorio.dev15409.app62527;

import android.app.IntentService;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;

import java.io.FileNotFoundException;
import java.io.IOException;

public class Audio16929_PlaylistManager extends IntentService {

    /**
     * Latest outcome, mirrored into SharedPreferences by setStatus; volatile because
     * onStartCommand and onDestroy read it on the main thread while onHandleIntent writes it on
     * the worker thread.
     */
    private volatile ErrorType status = ErrorType.UNKNOWN;
    /**
     * Store of the current load or save, replaced on each operation and reached from the main
     * thread so a cancel can set its state.
     */
    private volatile PlaylistStore cache;
    private volatile PlaylistExpander expander;
    /**
     * Set by a cancel intent and not cleared anywhere in this class, so every load or expand
     * handled later by this instance is reported as cancelled.
     */
    private volatile boolean cancelled;

    public Audio16929_PlaylistManager() {
        super("Audio16929_PlaylistManager");
    }

    /**
     * Returns the stored playlist only when the store loaded without being cancelled or failing
     * and passed the age check; otherwise returns null with status STALE, NOT_FOUND or
     * ERROR_LOADING, or with the status unchanged when the store was cancelled without failing.
     */
    private Playlist loadPlaylist(String filenameBase, long maxAge) {
        Playlist result = null;
        // Published to the field before loading starts so onStartCommand or onDestroy can mark it
        // cancelled mid-read.
        cache = new PlaylistStore();
        if (cache != null) {
            try {
                // Taken before loading, so the time spent reading does not add to the computed
                // age.
                long now = System.currentTimeMillis();
                cache.load(this, filenameBase);
                if (!cache.isCancelled() && !cache.isFailed()) {
                    long cacheAge = now - cache.timestamp;
                    // A maxAge of zero or less turns the check off; a timestamp in the future
                    // gives a negative age and also counts as stale. Example: with the default
                    // 86400000 and a timestamp 90000000 ms before now, the age exceeds the limit,
                    // status becomes STALE and null is returned.
                    if (maxAge > 0 && (cacheAge < 0 || cacheAge > maxAge)) {
                        setStatus(ErrorType.STALE);
                    } else {
                        result = cache.toPlaylist(this);
                        setStatus(ErrorType.FRESH);
                    }
                } else if (cache.isFailed()) {
                    setStatus(ErrorType.ERROR_LOADING);
                }
            } catch (FileNotFoundException ex) {
                setStatus(ErrorType.NOT_FOUND);
            } catch (IOException ex) {
                ex.printStackTrace();
                setStatus(ErrorType.ERROR_LOADING);
            }
        }
        return result;
    }

    /**
     * Needs a non-null playlist and a non-empty filename base; on success it sends the saved
     * broadcast and returns, while a rejected argument or an IOException falls through to
     * ERROR_SAVING plus an error broadcast carrying the filename, which may be null.
     */
    private void savePlaylist(Playlist playlist, String filenameBase) {
        if (playlist != null && filenameBase != null && !"".equals(filenameBase)) {
            // Set again here because the expand path calls this after marking EXPANDED, and SAVING
            // is what keeps onStartCommand and onDestroy from cancelling the store mid-write.
            setStatus(ErrorType.SAVING);
            cache = new PlaylistStore(playlist);
            if (cache == null) {
                return;
            }
            try {
                cache.save(this, filenameBase);
                setStatus(ErrorType.SAVED);
                Intent iSavedCast = new Intent();
                iSavedCast.setAction(Audio16929_PlaylistManager.PLAYLIST_SAVED_CAST_ACTION);
                iSavedCast.addCategory(Intent.CATEGORY_DEFAULT);
                iSavedCast.putExtra(EXTRA_FILENAME, filenameBase);
                sendBroadcast(iSavedCast);
                return;
            } catch (IOException ex) {
                ex.printStackTrace();
            }
        }
        setStatus(ErrorType.ERROR_SAVING);
        broadcastError(filenameBase, null);
    }

    /**
     * Updates the in-memory field first, then commits synchronously so the static readers see the
     * new value as soon as this returns.
     */
    private void setStatus(ErrorType status) {
        this.status = status;
        SharedPreferences shared = getSharedPreferences(PREFERENCES_ID, Context.MODE_PRIVATE);
        if (shared != null) {
            SharedPreferences.Editor editor = shared.edit();
            if (editor != null) {
                editor.putString(PREFERENCE_KEY_STATUS, status.name());
                editor.commit();
            }
        }
    }

    /**
     * Sends the current status field as the error detail, so callers must call setStatus first;
     * the filename and playlist id extras are added only when non-null.
     */
    private void broadcastError(String filename, String playlistId) {
        Intent iErrorCast = new Intent();
        iErrorCast.setAction(Audio16929_PlaylistManager.ERROR_CAST_ACTION);
        iErrorCast.addCategory(Intent.CATEGORY_DEFAULT);
        iErrorCast.putExtra(EXTRA_STATUS, status.name());
        if (filename != null) iErrorCast.putExtra(EXTRA_FILENAME, filename);
        if (playlistId != null) iErrorCast.putExtra(EXTRA_PLAYLIST_ID, playlistId);
        sendBroadcast(iErrorCast);
    }

    static boolean isExpanding(ContextWrapper context) {
        return readStatus(context) == ErrorType.EXPANDING;
    }

    /**
     * EXPANDING counts as loading here and as saving in isSaving, so callers see an expand as busy
     * for both.
     */
    static boolean isLoading(ContextWrapper context) {
        ErrorType status = readStatus(context);
        return status == ErrorType.LOADING || status == ErrorType.EXPANDING;
    }

    static boolean isSaving(ContextWrapper context) {
        ErrorType status = readStatus(context);
        return status == ErrorType.SAVING || status == ErrorType.EXPANDING;
    }

    /**
     * Returns UNKNOWN when no status has been stored yet.
     */
    private static ErrorType readStatus(ContextWrapper context) {
        ErrorType status = ErrorType.UNKNOWN;
        SharedPreferences shared = context.getSharedPreferences(PREFERENCES_ID, Context.MODE_PRIVATE);
        if (shared != null && shared.contains(PREFERENCE_KEY_STATUS)) {
            // valueOf needs an exact constant name; setStatus writes only status.name() under this
            // key.
            status = ErrorType.valueOf(shared.getString(PREFERENCE_KEY_STATUS, ErrorType.UNKNOWN.name()));
        }
        return status;
    }

    @Override
    public void onCreate() {
        super.onCreate();
    }

    @Override
    public void onDestroy() {
        // Cancels a store or expander still pending or running when the service is torn down, but
        // leaves the store alone while status is SAVING so a write is not cut off.
        if (status != ErrorType.SAVING && cache != null && (cache.isPending() || cache.isRunning()))
            cache.state = TaskState.CANCELLED;
        if (expander != null && (expander.isPending() || expander.isRunning()))
            expander.cancel();
        super.onDestroy();
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        // A null intent carries no action, so nothing is done.
        if (intent == null) return;
        String action = intent.getAction();
        if (PLAYLIST_LOAD_ACTION.equals(action)) {
            setStatus(ErrorType.LOADING);
            String filename = intent.getStringExtra(EXTRA_FILENAME);
            // Without the extra the limit is 86400000 ms, which is 24 hours.
            long maxAge = intent.getLongExtra(EXTRA_MAX_AGE_MILLISECS, DEFAULT_MAX_AGE_MILLISECS);
            Playlist result = null;
            if (filename != null && !"".equals(filename)) {         // valid filename
                result = loadPlaylist(filename, maxAge);            // load playlist
                // Cancellation is checked before the result, so a load that finished but was
                // flagged still reports CANCELLED_LOADING and the playlist is dropped.
                if (cancelled
                        || (cache != null && cache.isCancelled())   // check if thread has been cancelled
                        || (expander != null && expander.isCancelled())) {
                    setStatus(ErrorType.CANCELLED_LOADING);         // handle cancellation
                    broadcastError(filename, null);
                }

                else if (result != null) {                          // loaded valid playlist
                    if (result != null) {
                        Intent iLoadedCast = new Intent();
                        iLoadedCast.setAction(Audio16929_PlaylistManager.PLAYLIST_LOADED_CAST_ACTION);
                        iLoadedCast.addCategory(Intent.CATEGORY_DEFAULT);
                        iLoadedCast.putExtra(EXTRA_PLAYLIST, result);
                        iLoadedCast.putExtra(EXTRA_FILENAME, filename);
                        sendBroadcast(iLoadedCast);
                    }
                }
                else {                                              // did not load valid playlist
                    // Carries the status left by loadPlaylist, such as STALE or NOT_FOUND, so
                    // receivers can tell why nothing was loaded.
                    Intent iNotLoadedCast = new Intent();
                    iNotLoadedCast.setAction(Audio16929_PlaylistManager.PLAYLIST_NOT_LOADED_CAST_ACTION);
                    iNotLoadedCast.addCategory(Intent.CATEGORY_DEFAULT);
                    iNotLoadedCast.putExtra(EXTRA_STATUS, status.name());
                    iNotLoadedCast.putExtra(EXTRA_FILENAME, filename);
                    sendBroadcast(iNotLoadedCast);
                }
            }
            else {                                                  // no valid filename
                // A null or empty filename never reaches the store.
                setStatus(ErrorType.ERROR_LOADING);                 // handle error
                broadcastError(filename, null);
            }
        }

        else if (PLAYLIST_EXPAND_ACTION.equals(action)) {
            setStatus(ErrorType.EXPANDING);
            Playlist result = null;
            Playlist playlist = intent.getParcelableExtra(EXTRA_PLAYLIST);
            if (playlist != null) {                                 // valid playlist
                String playlistId = playlist.getId();
                // Each ID must name a string-array resource; the default 0 names none, so all four
                // extras are needed.
                int filesResId = intent.getIntExtra(EXTRA_FILES_RES_ID, 0);
                int titlesResId = intent.getIntExtra(EXTRA_TITLES_RES_ID, 0);
                int descriptionsResId = intent.getIntExtra(EXTRA_DESCRIPTIONS_RES_ID, 0);
                int trackTypesResId = intent.getIntExtra(EXTRA_TRACK_TYPES_RES_ID, 0);
                String filename = intent.getStringExtra(EXTRA_FILENAME);
                // A null filename passes this test, and savePlaylist then rejects it with
                // ERROR_SAVING.
                boolean save = !"".equals(filename) && intent.getBooleanExtra(EXTRA_SAVE_AFTER_EXPANDING, false);

                // A cancel that arrived before this intent was picked up stops the expand before
                // any resource is read.
                if (cancelled) {                                    // check if thread has been cancelled
                    setStatus(ErrorType.CANCELLED_EXPANDING);       // handle cancellation
                    broadcastError(null, playlist.getId());
                    return;
                }

                else if (playlist != null) {                        // valid playlist
                    Resources res = getResources();
                    if (res != null) {                              // valid resources
                        expander = new PlaylistExpander(playlist.getId(), playlist.getTitle());
                        if (expander != null) {                     // valid expander
                            String[] files = res.getStringArray(filesResId);
                            String[] titles = res.getStringArray(titlesResId);
                            String[] descriptions = res.getStringArray(descriptionsResId);
                            String[] trackTypes = res.getStringArray(trackTypesResId);
                            // Seeds the expander with the existing tracks and play settings, then
                            // appends the resource arrays in files, titles, descriptions, track
                            // types order before building the new playlist.
                            result = expander
                                    .withTracks(playlist.getTracks())   // expand playlist with initialized expander
                                    .withRepeatMode(playlist.getRepeatMode())
                                    .withPlayMode(playlist.getPlayMode())
                                    .withAutoPlay(playlist.getAutoPlay())
                                    .addTracks(files, titles, descriptions, trackTypes)
                                    .build();
                        }
                    }
                }

                // Checked before the result because a cancel on the main thread may have flagged
                // the expander while build ran.
                if (expander != null && expander.isCancelled()) {   // check if thread has been cancelled
                    setStatus(ErrorType.CANCELLED_EXPANDING);       // handle cancellation
                    broadcastError(null, playlistId);
                }

                else if (result != null) {                          // successfully expanded playlist
                    setStatus(ErrorType.EXPANDED);                  // handle success
                    if (result != null) {
                        Intent iExpandedCast = new Intent();
                        iExpandedCast.setAction(Audio16929_PlaylistManager.PLAYLIST_EXPANDED_CAST_ACTION);
                        iExpandedCast.addCategory(Intent.CATEGORY_DEFAULT);
                        iExpandedCast.putExtra(EXTRA_PLAYLIST, result);
                        iExpandedCast.putExtra(EXTRA_PLAYLIST_ID, result.getId());
                        sendBroadcast(iExpandedCast);
                    }
                    // The expanded broadcast goes out first, so receivers get the playlist even if
                    // the save fails; savePlaylist then replaces the EXPANDED status with SAVED or
                    // ERROR_SAVING.
                    if (save) savePlaylist(result, filename);
                }
                else {                                              // unsuccessfully expanded playlist
                    setStatus(ErrorType.ERROR_EXPANDING);           // handle error
                    broadcastError(null, playlistId);
                }
            }
            else {                                                  // invalid playlist
                setStatus(ErrorType.ERROR_EXPANDING);               // handle error
                broadcastError(null, null);
            }
        }

        else if (PLAYLIST_SAVE_ACTION.equals(action)) {
            // Marked before reading extras, so isSaving is true from the moment the job starts.
            setStatus(ErrorType.SAVING);
            Playlist playlist = intent.getParcelableExtra(EXTRA_PLAYLIST);
            String filename = intent.getStringExtra(EXTRA_FILENAME);
            savePlaylist(playlist, filename);
        }

        else if (PLAYLIST_CANCEL_ACTION.equals(action)) {
            // handled by onStartCommand for immediate cancellation
        }
    }

    /**
     * Runs on the main thread before the intent is queued, which lets a cancel take effect while
     * onHandleIntent is still busy with an earlier job.
     */
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null) {
            String action = intent.getAction();
            if (PLAYLIST_CANCEL_ACTION.equals(action)) {
                cancelled = true;
                // A store being saved is not cancelled, so a write in progress runs to completion.
                if (status != ErrorType.SAVING && cache != null) cache.state = TaskState.CANCELLED;
                if (expander != null) expander.cancel();
                // Requests that the service stop; onDestroy then cancels any store or expander
                // still pending or running.
                stopSelf();
            }
        }
        // The cancel intent is still queued to the worker, where onHandleIntent ignores it.
        return super.onStartCommand(intent, flags, startId);
    }

    /**
     * Incoming actions carry this class's own prefix, so this manager answers only intents
     * addressed to it.
     */
    private static final String PLAYLIST_LOAD_ACTION = "com.mivorio.dev15409.app62527.Audio16929.PlaylistManager.action.LOAD";
    private static final String PLAYLIST_SAVE_ACTION = "com.mivorio.dev15409.app62527.Audio16929.PlaylistManager.action.SAVE";
    private static final String PLAYLIST_EXPAND_ACTION = "com.mivorio.dev15409.app62527.Audio16929.PlaylistManager.action.EXPAND";
    private static final String PLAYLIST_CANCEL_ACTION = "com.mivorio.dev15409.app62527.Audio16929.PlaylistManager.action.CANCEL";

    /**
     * Outgoing broadcast actions; each broadcast also carries the default category for receivers
     * to match.
     */
    private static final String PLAYLIST_LOADED_CAST_ACTION = "com.mivorio.dev15409.app62527.Audio16929.PlaylistManager.broadcast.PLAYLIST_LOADED";
    private static final String PLAYLIST_NOT_LOADED_CAST_ACTION = "com.mivorio.dev15409.app62527.Audio16929.PlaylistManager.broadcast.PLAYLIST_NOT_LOADED";
    private static final String PLAYLIST_SAVED_CAST_ACTION = "com.mivorio.dev15409.app62527.Audio16929.PlaylistManager.broadcast.PLAYLIST_SAVED";
    private static final String PLAYLIST_EXPANDED_CAST_ACTION = "com.mivorio.dev15409.app62527.Audio16929.PlaylistManager.broadcast.PLAYLIST_EXPANDED";
    private static final String ERROR_CAST_ACTION = "com.mivorio.dev15409.app62527.Audio16929.PlaylistManager.broadcast.ERROR";

    /**
     * Preference file holding only the last status, named after this class so its status is kept
     * apart.
     */
    private static final String PREFERENCES_ID = "com.mivorio.dev15409.app62527.Audio16929.PlaylistManager";
    private static final String PREFERENCE_KEY_STATUS = "STATUS";

    /**
     * Extra keys lack the class prefix, and the same keys are used both in requests and in
     * broadcasts.
     */
    private static final String EXTRA_PLAYLIST = "com.mivorio.dev15409.app62527.PlaylistManager.extra.PLAYLIST";
    private static final String EXTRA_STATUS = "com.mivorio.dev15409.app62527.PlaylistManager.extra.STATUS";
    private static final String EXTRA_FILENAME = "com.mivorio.dev15409.app62527.PlaylistManager.extra.FILENAME";
    private static final String EXTRA_PLAYLIST_ID = "com.mivorio.dev15409.app62527.PlaylistManager.extra.PLAYLIST_ID";
    private static final String EXTRA_MAX_AGE_MILLISECS = "com.mivorio.dev15409.app62527.PlaylistManager.extra.MAX_AGE_MILLISECS";
    private static final String EXTRA_FILES_RES_ID = "com.mivorio.dev15409.app62527.PlaylistManager.extra.FILES_RES_ID";
    private static final String EXTRA_TITLES_RES_ID = "com.mivorio.dev15409.app62527.PlaylistManager.extra.TITLES_RES_ID";
    private static final String EXTRA_DESCRIPTIONS_RES_ID = "com.mivorio.dev15409.app62527.PlaylistManager.extra.DESCRIPTIONS_RES_ID";
    private static final String EXTRA_TRACK_TYPES_RES_ID = "com.mivorio.dev15409.app62527.PlaylistManager.extra.TRACK_TYPES_RES_ID";
    private static final String EXTRA_SAVE_AFTER_EXPANDING = "com.mivorio.dev15409.app62527.PlaylistManager.extra.SAVE_AFTER_EXPANDING";

    /**
     * Used only when a load intent omits the max-age extra.
     */
    private static final long DEFAULT_MAX_AGE_MILLISECS = 86400000L;
}
