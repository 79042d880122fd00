/*
 * Handles playlist load, expand and save requests one intent at a time on the IntentService worker
 * thread, and reports each outcome by broadcast. onHandleIntent dispatches on the action. LOAD
 * reads a stored playlist through loadPlaylist and checks its age. EXPAND merges tracks from four
 * string-array resources into a parcelled playlist through a PlaylistExpander and may then save
 * it, and SAVE writes a parcelled playlist through savePlaylist. Each step records an ErrorType
 * through setStatus, which keeps it in a volatile field and in SharedPreferences; the static
 * isLoading, isSaving and isExpanding read that persisted copy back from any ContextWrapper. A
 * CANCEL intent is acted on in onStartCommand on the main thread: it sets a volatile flag and
 * cancels the current expander, and also the current store unless a save is under way.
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

public class Audio11256_PlaylistManager extends IntentService {
    /**
     * Name of the SharedPreferences file that holds the status under STATUS_KEY; getStatus must
     * open the same name to read what setStatus wrote.
     */
    private static final String SHARED_PREF_STORAGE_KEY = "com.mivorio.dev15409.app62527.Audio11256.PlaylistManager";
    private static final String STATUS_KEY = "STATUS";

    public static final String INTENT_EXTRA_FILE_NAME = "com.mivorio.dev15409.app62527.PlaylistManager.extra.FILENAME";
    public static final String INTENT_EXTRA_MAX_AGE_MILLISECS = "com.mivorio.dev15409.app62527.PlaylistManager.extra.MAX_AGE_MILLISECS";
    /**
     * Default for the LOAD max-age extra: 86400000 ms, that is 24 hours. A value of zero or less
     * passed in the extra turns the age check off in loadPlaylist.
     */
    private static final long MAX_AGE_MILLISECS_DEFAULT = 86400000L;

    private static final String INTENT_EXTRA_STATUS = "com.mivorio.dev15409.app62527.PlaylistManager.extra.STATUS";
    private static final String INTENT_EXTRA_PLAYLIST_ID = "com.mivorio.dev15409.app62527.PlaylistManager.extra.PLAYLIST_ID";

    public static final String INTENT_EXTRA_PLAYLIST = "com.mivorio.dev15409.app62527.PlaylistManager.extra.PLAYLIST";
    public static final String INTENT_BROADCAST_PLAYLIST_LOADED = "com.mivorio.dev15409.app62527.Audio11256.PlaylistManager.broadcast.PLAYLIST_LOADED";
    public static final String INTENT_BROADCAST_PLAYLIST_NOT_LOADED = "com.mivorio.dev15409.app62527.Audio11256.PlaylistManager.broadcast.PLAYLIST_NOT_LOADED";
    public static final String INTENT_BROADCAST_PLAYLIST_SAVED = "com.mivorio.dev15409.app62527.Audio11256.PlaylistManager.broadcast.PLAYLIST_SAVED";
    public static final String INTENT_BROADCAST_PLAYLIST_EXPANDED = "com.mivorio.dev15409.app62527.Audio11256.PlaylistManager.broadcast.PLAYLIST_EXPANDED";
    private static final String INTENT_BROADCAST_ERROR = "com.mivorio.dev15409.app62527.Audio11256.PlaylistManager.broadcast.ERROR";

    /**
     * Action names, unlike the extra names, carry the class number. Only LOAD, EXPAND and SAVE do
     * work in onHandleIntent; CANCEL is acted on in onStartCommand.
     */
    private static final String INTENT_ACTION_LOAD  = "com.mivorio.dev15409.app62527.Audio11256.PlaylistManager.action.LOAD";
    private static final String INTENT_ACTION_SAVE = "com.mivorio.dev15409.app62527.Audio11256.PlaylistManager.action.SAVE";
    private static final String INTENT_ACTION_EXPAND = "com.mivorio.dev15409.app62527.Audio11256.PlaylistManager.action.EXPAND";
    private static final String INTENT_ACTION_CANCEL = "com.mivorio.dev15409.app62527.Audio11256.PlaylistManager.action.CANCEL";

    /**
     * Extras of an EXPAND intent: four string-array resource ids, each read with a default of 0,
     * and a flag asking for a save to the FILENAME extra once the expand succeeds.
     */
    private static final String INTENT_EXTRA_FILES_RES_ID = "com.mivorio.dev15409.app62527.PlaylistManager.extra.FILES_RES_ID";
    private static final String INTENT_EXTRA_TITLES_RES_ID = "com.mivorio.dev15409.app62527.PlaylistManager.extra.TITLES_RES_ID";
    private static final String INTENT_EXTRA_DESCRIPTIONS_RES_ID = "com.mivorio.dev15409.app62527.PlaylistManager.extra.DESCRIPTIONS_RES_ID";
    private static final String INTENT_EXTRA_TRACK_TYPES_RES_ID = "com.mivorio.dev15409.app62527.PlaylistManager.extra.TRACK_TYPES_RES_ID";
    private static final String INTENT_EXTRA_SAVE_AFTER_EXPANDING = "com.mivorio.dev15409.app62527.PlaylistManager.extra.SAVE_AFTER_EXPANDING";

    /**
     * Last status set by this instance; onHandleIntent writes it on the worker thread while
     * onDestroy and onStartCommand read it on the main thread, hence volatile.
     */
    private volatile ErrorType status = ErrorType.UNKNOWN;
    /**
     * Store and expander of the most recent request, kept so the main thread can cancel work still
     * running on the worker thread.
     */
    private volatile PlaylistStore cache;
    private volatile PlaylistExpander expander;

    /**
     * Set by a CANCEL intent and not cleared anywhere in this class, so once set, every later LOAD
     * or EXPAND handled by this instance ends cancelled.
     */
    private volatile boolean cancelled;


    public Audio11256_PlaylistManager() {
        super("Audio11256_PlaylistManager");
    }


    /**
     * Returns the cached playlist only when it opens without cancel or failure and is fresh;
     * otherwise it returns null. The status left behind is FRESH, STALE, NOT_FOUND or
     * ERROR_LOADING, the last also when open fails. If open ends cancelled, the status is not
     * changed and stays LOADING.
     */
    private Playlist loadPlaylist(String filename, long maxAge) {
        // A new store is made for every load and published to the field before load runs, so a
        // CANCEL arriving mid-read can mark it.
        final PlaylistStore cache =
                this.cache = new PlaylistStore();

        if (cache != null) {
            try {
                // Taken before load, so the age is measured from the start of the read, not its
                // end.
                long timestamp = System.currentTimeMillis();
                cache.load(this, filename);

                if (!cache.isCancelled() && !cache.isFailed()) {
                    // Age of the stored data is now minus the timestamp the store read. Example:
                    // data stored 90000000 ms ago with the default max age gives 90000000 >
                    // 86400000, so STALE.
                    timestamp -= cache.timestamp;

                    // A max age of zero or less means never stale; when the check is on, a
                    // negative age (stored time later than now) also counts as stale.
                    boolean stale = maxAge > 0;
                    if (stale) {
                        stale = timestamp < 0 || timestamp > maxAge;
                    }

                    if (!stale) {
                        Playlist result = cache.toPlaylist(this);
                        setStatus(ErrorType.FRESH);

                        return result;
                    } else {
                        setStatus(ErrorType.STALE);
                    }
                } else if (cache.isFailed()) {
                    // Only a failed open lands here. A cancelled but not failed open skips both
                    // branches and returns null, and onHandleIntent then settles it from
                    // cache.isCancelled().
                    setStatus(ErrorType.ERROR_LOADING);
                }
            } catch (FileNotFoundException e) {
                // FileNotFoundException is caught before its parent IOException, so a missing file
                // reports NOT_FOUND rather than ERROR_LOADING.
                setStatus(ErrorType.NOT_FOUND);
            } catch (IOException e) {
                e.printStackTrace();
                setStatus(ErrorType.ERROR_LOADING);
            }
        }

        return null;
    }


    /**
     * Writes the playlist through a new PlaylistStore and broadcasts PLAYLIST_SAVED with the file
     * name. A null playlist, a null or empty name, or an IOException ends instead in ERROR_SAVING
     * and an error broadcast.
     */
    private void savePlaylist(Playlist playlist, String filename) {
        if (playlist != null && filename != null && !"".equals(filename)) {
            // SAVING is set here again because EXPAND calls this method while EXPANDED is the
            // status; while SAVING holds, CANCEL and onDestroy leave the store alone.
            setStatus(ErrorType.SAVING);

            final PlaylistStore cache =
                    this.cache = new PlaylistStore(playlist);

            if (cache != null) {
                try {
                    cache.save(this, filename);
                    setStatus(ErrorType.SAVED);

                    Intent intent = new Intent();
                    intent.setAction(INTENT_BROADCAST_PLAYLIST_SAVED);
                    intent.addCategory(Intent.CATEGORY_DEFAULT);
                    intent.putExtra(INTENT_EXTRA_FILE_NAME, filename);
                    sendBroadcast(intent);

                    // The return skips the shared failure tail below, which serves both invalid
                    // input and a failed write.
                    return;
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        setStatus(ErrorType.ERROR_SAVING);
        // filename may be null here, in which case the error broadcast carries no file name.
        broadcastError(filename, null);
    }


    /**
     * Writes the status name with commit, which stores synchronously, so a getStatus call made
     * after this returns sees the new value.
     */
    private void setStatus(ErrorType status) {
        this.status = status;

        SharedPreferences prefs = getSharedPreferences(SHARED_PREF_STORAGE_KEY, Context.MODE_PRIVATE);
        if (prefs != null) {
            SharedPreferences.Editor editor = prefs.edit();
            if (editor != null) {
                editor.putString(STATUS_KEY, status.name());
                editor.commit();
            }
        }
    }


    /**
     * Sends the current status name, so callers must call setStatus first. File name and playlist
     * id are added only when non-null.
     */
    private void broadcastError(String filename, String playlist_id) {
        Intent intent = new Intent();

        intent.setAction(INTENT_BROADCAST_ERROR);
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        intent.putExtra(INTENT_EXTRA_STATUS, status.name());

        if (filename != null) {
            intent.putExtra(INTENT_EXTRA_FILE_NAME, filename);
        }

        if (playlist_id != null) {
            intent.putExtra(INTENT_EXTRA_PLAYLIST_ID, playlist_id);
        }

        sendBroadcast(intent);
    }


    /**
     * The static queries read the persisted status rather than the field, so they need no service
     * instance and still report the last status written after the service has stopped.
     */
    static boolean isExpanding(ContextWrapper context) {
        boolean expanding = (getStatus(context) == ErrorType.EXPANDING);
        return expanding;
    }


    /**
     * EXPANDING counts as loading here and as saving in isSaving, because an expand can go on to
     * call savePlaylist.
     */
    static boolean isLoading(ContextWrapper context) {
        ErrorType playlist_status = getStatus(context);
        boolean loading = (playlist_status == ErrorType.LOADING ||
                playlist_status == ErrorType.EXPANDING);
        return loading;
    }


    static boolean isSaving(ContextWrapper context) {
        ErrorType playlist_status = getStatus(context);
        boolean saving = (playlist_status == ErrorType.SAVING ||
                playlist_status == ErrorType.EXPANDING);
        return saving;
    }


    /**
     * Returns UNKNOWN when no status has been stored yet; otherwise it returns the constant whose
     * name setStatus stored.
     */
    private static ErrorType getStatus(ContextWrapper context) {
        ErrorType result = ErrorType.UNKNOWN;

        SharedPreferences prefs = context.getSharedPreferences(SHARED_PREF_STORAGE_KEY, Context.MODE_PRIVATE);
        if (prefs != null && prefs.contains(STATUS_KEY)) {
            String status_name = prefs.getString(STATUS_KEY, ErrorType.UNKNOWN.name());
            // valueOf throws IllegalArgumentException for a stored name that matches no
            // ErrorType constant. Renaming constants would make an earlier stored value
            // unreadable.
            result = ErrorType.valueOf(status_name);
        }
        return result;
    }


    @Override
    public void onCreate() {
        super.onCreate();
    }


    @Override
    public void onDestroy() {
        // A store is left alone while SAVING so that a write in progress is not cut off; any other
        // running or pending store is marked CANCELLED directly through its state field.
        if (status != ErrorType.SAVING &&
                cache != null && (cache.isRunning() || cache.isPending())) {
            cache.state = TaskState.CANCELLED;
        }

        if (expander != null && (expander.isRunning() || expander.isPending())) {
            expander.cancel();
        }

        super.onDestroy();
    }


    @Override
    protected void onHandleIntent(Intent intent) {
        // IntentService runs this on its worker thread, one queued intent at a time. CANCEL
        // intents also arrive here, after onStartCommand has already acted on them.
        if (intent != null) {
            final String action = intent.getAction();

            if (INTENT_ACTION_LOAD.equals(action)) {
                // LOADING is persisted first, so isLoading reports true for the whole read.
                setStatus(ErrorType.LOADING);

                final String filename = intent.getStringExtra(INTENT_EXTRA_FILE_NAME);
                // When the extra is absent, the 86400000 ms default applies.
                final long max_age_millisecs = intent.getLongExtra(INTENT_EXTRA_MAX_AGE_MILLISECS, MAX_AGE_MILLISECS_DEFAULT);

                if (filename != null && !"".equals(filename)) {
                    Playlist playlist = loadPlaylist(filename, max_age_millisecs);

                    // A cancel can show in the service flag, in the store, or in an expander left
                    // by an earlier EXPAND. Any of them turns the outcome into CANCELLED_LOADING,
                    // even when a playlist was read.
                    if (!cancelled &&
                            (cache == null || !cache.isCancelled()) &&
                            (expander == null || !expander.isCancelled())) {
                        if (playlist != null) {
                            if (playlist != null) {
                                Intent extra_intent = new Intent();

                                extra_intent.setAction(INTENT_BROADCAST_PLAYLIST_LOADED);
                                extra_intent.addCategory(Intent.CATEGORY_DEFAULT);
                                extra_intent.putExtra(INTENT_EXTRA_PLAYLIST, playlist);
                                extra_intent.putExtra(INTENT_EXTRA_FILE_NAME, filename);

                                sendBroadcast(extra_intent);
                            }
                        } else {
                            // A null result with no cancel means STALE, NOT_FOUND or
                            // ERROR_LOADING, and the status extra tells the receiver which.
                            Intent extra_intent = new Intent();

                            extra_intent.setAction(INTENT_BROADCAST_PLAYLIST_NOT_LOADED);
                            extra_intent.addCategory(Intent.CATEGORY_DEFAULT);
                            extra_intent.putExtra(INTENT_EXTRA_STATUS, status.name());
                            extra_intent.putExtra(INTENT_EXTRA_FILE_NAME, filename);

                            sendBroadcast(extra_intent);
                        }
                    } else {
                        setStatus(ErrorType.CANCELLED_LOADING);
                        broadcastError(filename, null);
                    }
                } else {
                    // A missing or empty file name fails before any store is opened.
                    setStatus(ErrorType.ERROR_LOADING);
                    broadcastError(filename, null);
                }
            } else if (INTENT_ACTION_EXPAND.equals(action)) {
                // EXPANDING is persisted before the playlist extra is checked, so isLoading and
                // isSaving report true until a final status replaces it.
                setStatus(ErrorType.EXPANDING);

                Playlist playlist = intent.getParcelableExtra(INTENT_EXTRA_PLAYLIST);

                if (playlist != null) {
                    final String playlist_id = playlist.getId();
                    // Each id defaults to 0 when absent and must name a string-array resource.
                    // getStringArray throws Resources.NotFoundException for an id it cannot
                    // resolve, and nothing here catches it.
                    final int files_res_id = intent.getIntExtra(INTENT_EXTRA_FILES_RES_ID, 0);
                    final int titles_res_id = intent.getIntExtra(INTENT_EXTRA_TITLES_RES_ID, 0);
                    final int descriptions_res_id = intent.getIntExtra(INTENT_EXTRA_DESCRIPTIONS_RES_ID, 0);
                    final int track_types_res_id = intent.getIntExtra(INTENT_EXTRA_TRACK_TYPES_RES_ID, 0);

                    final String filename = intent.getStringExtra(INTENT_EXTRA_FILE_NAME);
                    // A missing FILENAME extra passes this test, since it is not equal to the
                    // empty string; savePlaylist then rejects the null name with ERROR_SAVING.
                    final boolean save_after_expanding = ((!"".equals(filename)) &&
                            intent.getBooleanExtra(INTENT_EXTRA_SAVE_AFTER_EXPANDING, false));

                    // A cancel received before this intent's turn ends it here, before any
                    // expander is created; only the error broadcast goes out.
                    if (cancelled) {
                        setStatus(ErrorType.CANCELLED_EXPANDING);
                        broadcastError(null, playlist.getId());

                        playlist = null; // indicate an error
                        return;
                    } else if (playlist != null) {
                        final Resources resources = getResources();

                        if (resources != null) {
                            // The expander is published to the field before the arrays are read,
                            // so a CANCEL during the build can reach it.
                            final PlaylistExpander expander =
                                    this.expander = new PlaylistExpander(playlist.getId(), playlist.getTitle());

                            if (expander != null) {
                                final String[] files = resources.getStringArray(files_res_id);
                                final String[] titles = resources.getStringArray(titles_res_id);
                                final String[] descriptions = resources.getStringArray(descriptions_res_id);
                                final String[] track_types = resources.getStringArray(track_types_res_id);

                                // Starts from the incoming playlist's tracks, repeat mode,
                                // description and play mode, then adds the resource arrays. If
                                // build returns null, the ERROR_EXPANDING branch below reports it.
                                playlist = expander
                                        .withTracks(playlist.getTracks())
                                        .withRepeatMode(playlist.getRepeatMode())
                                        .withDescription(playlist.getDescription())
                                        .withPlayMode(playlist.getPlayMode())
                                        .addTracks(files, titles, descriptions, track_types)
                                        .build();
                            } else {
                                playlist = null; // indicate an error
                            }
                        } else {
                            playlist = null; // indicate an error
                        }
                    } else {
                        playlist = null; // indicate an error
                    }

                    // The cancel check comes before the result check, so a cancelled expander
                    // reports CANCELLED_EXPANDING even if build returned a playlist.
                    if (expander != null && expander.isCancelled()) {
                        setStatus(ErrorType.CANCELLED_EXPANDING);
                        broadcastError(null, playlist_id);
                    } else if (playlist != null) {
                        // EXPANDED is persisted and broadcast before any save, so receivers get
                        // the expanded playlist even if the save that follows fails.
                        setStatus(ErrorType.EXPANDED);

                        if (playlist != null) {
                            Intent extra_intent = new Intent();

                            extra_intent.setAction(INTENT_BROADCAST_PLAYLIST_EXPANDED);
                            extra_intent.addCategory(Intent.CATEGORY_DEFAULT);
                            extra_intent.putExtra(INTENT_EXTRA_PLAYLIST, playlist);
                            extra_intent.putExtra(INTENT_EXTRA_PLAYLIST_ID, playlist.getId());

                            sendBroadcast(extra_intent);
                        }

                        // savePlaylist replaces EXPANDED with SAVING and then SAVED or
                        // ERROR_SAVING, and sends its own broadcast.
                        if (save_after_expanding) {
                            savePlaylist(playlist, filename);
                        }
                    } else {
                        setStatus(ErrorType.ERROR_EXPANDING);
                        broadcastError(null, playlist_id);
                    }
                } else {
                    // Without a playlist extra there is no id to report, so the error broadcast
                    // carries neither extra.
                    setStatus(ErrorType.ERROR_EXPANDING);
                    broadcastError(null, null);
                }
            } else if (INTENT_ACTION_SAVE.equals(action)) {
                // For valid input, savePlaylist sets SAVING again itself; this earlier set also
                // covers invalid input, which then goes straight to ERROR_SAVING.
                setStatus(ErrorType.SAVING);

                Playlist playlist = intent.getParcelableExtra(INTENT_EXTRA_PLAYLIST);
                final String filename = intent.getStringExtra(INTENT_EXTRA_FILE_NAME);
                savePlaylist(playlist, filename);

            } else if (INTENT_ACTION_CANCEL.equals(action)) {
                // handled in onStartCommand
            }
        }
    }


    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null) {
            final String action = intent.getAction();

            if (INTENT_ACTION_CANCEL.equals(action)) {
                // This runs on the main thread when the intent arrives, not in queue order, so the
                // flag and the cancels reach a request already running on the worker thread.
                cancelled = true;

                // A store busy saving is not cancelled; the expander is cancelled whatever its
                // state.
                if (status != ErrorType.SAVING && cache != null) {
                    cache.state = TaskState.CANCELLED;
                }

                if (expander != null) {
                    expander.cancel();
                }

                // stopSelf ends the service, but the intent still goes to super below and so also
                // reaches onHandleIntent, where CANCEL does nothing.
                stopSelf();
            }
        }

        return super.onStartCommand(intent, flags, startId);
    }
}
