/*
 * Handles loading, expanding and saving of playlists on one worker thread, choosing the work by
 * each intent's action. LOAD reads a stored playlist and rejects it if it is too old, EXPAND
 * assembles a playlist from four string-array resources and can save it, and SAVE writes a given
 * playlist to a file. Results go out as broadcasts whose actions carry this class's own prefix,
 * while the extra keys are shared. Every status change is stored in a field and in private shared
 * preferences for the static queries, and a CANCEL intent takes effect at once from the main
 * thread.
 */
package com.mivorio.dev15409.app62527;

import android.app.IntentService;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;

import java.io.FileNotFoundException;
import java.io.IOException;

/**
 * An {@link IntentService} subclass for loading, expanding and saving
 * playlists in a background thread.
 */
public class Audio16927_PlaylistManager extends IntentService {
    /**
     * Store used by the latest load or save. Each loadPlaylist or savePlaylist call replaces it,
     * and onStartCommand and onDestroy read it on the main thread, hence volatile.
     */
    private volatile PlaylistStore playlistFile;
    /**
     * Expander of the last EXPAND intent. It outlives that intent, so a later LOAD's cancellation
     * test also sees its cancelled state.
     */
    private volatile PlaylistExpander expander;
    /**
     * Only a CANCEL request sets this, and nothing here resets it. All later LOAD and EXPAND
     * intents in this instance see it as true.
     */
    private volatile boolean cancelled;
    /**
     * In-memory copy of the last status set. broadcastError and the not-loaded broadcast read it,
     * which is why callers set it before broadcasting.
     */
    private volatile ErrorType status = ErrorType.UNKNOWN;

    public Audio16927_PlaylistManager() {
        // This name labels the IntentService worker thread.
        super("Audio16927_PlaylistManager");
    }

    // *********************************************************************
    // Private Methods
    // *********************************************************************

    private Playlist loadPlaylist(String inFilename, long maxAgeMilliSecs) {
        // Produces a playlist only when the load neither failed nor was cancelled and its
        // timestamp is recent enough. In every other case it returns null and records the reason
        // in status.
        Playlist playlist = null;
        playlistFile = new PlaylistStore();
        if (playlistFile != null) {
            try {
                // Sampling the clock before load keeps the read time out of the age.
                long currentTimestamp = System.currentTimeMillis();
                playlistFile.load(this, inFilename);
                if (!playlistFile.isCancelled() && !playlistFile.isFailed()) {
                    long ageMilliSecs = currentTimestamp - playlistFile.timestamp;
                    // A max age of 0 or less disables this check. With the 24 h default, an age of
                    // 2 h is fresh and an age of 30 h is stale. A timestamp in the future gives a
                    // negative age and is treated as stale.
                    if (maxAgeMilliSecs > 0
                            && (ageMilliSecs < 0 || ageMilliSecs > maxAgeMilliSecs)) {
                        setStatus(ErrorType.STALE);
                    }
                    else {
                        // Conversion happens only on the fresh path.
                        playlist = playlistFile.toPlaylist(this);
                        setStatus(ErrorType.FRESH);
                    }
                } else if (playlistFile.isFailed()) {
                    // A cancelled, unfailed store leaves status at LOADING, and the caller then
                    // turns that into CANCELLED_LOADING.
                    setStatus(ErrorType.ERROR_LOADING);
                }
            } catch (FileNotFoundException ignored) {
                // This catch must stay before the IOException one, since FileNotFoundException is
                // its subclass and would otherwise become ERROR_LOADING.
                setStatus(ErrorType.NOT_FOUND);
            } catch (IOException e) {
                e.printStackTrace();
                setStatus(ErrorType.ERROR_LOADING);
            }
        }
        return playlist;
    }

    /**
     * A null playlist or a null or empty filename is refused. A successful save broadcasts
     * PLAYLIST_SAVED and returns, and every other route ends in ERROR_SAVING plus an error
     * broadcast.
     */
    private void savePlaylist(Playlist inPlaylist, String inFilename) {

        if (inPlaylist != null && inFilename != null && !"".equals(inFilename)) {
            // SAVING is set before the store is built, so a cancel that arrives during the write
            // leaves this store alone.
            setStatus(ErrorType.SAVING);
            playlistFile = new PlaylistStore(inPlaylist);
            if (playlistFile != null) {
                try {
                    playlistFile.save(this, inFilename);
                    setStatus(ErrorType.SAVED);
                    {
                        // Broadcast that the playlist was saved
                        final Intent intent = new Intent();
                        intent.setAction(
                                "com.mivorio.dev15409.app62527.Audio16927.PlaylistManager.broadcast.PLAYLIST_SAVED");
                        intent.addCategory(Intent.CATEGORY_DEFAULT);
                        intent.putExtra(
                                "com.mivorio.dev15409.app62527.PlaylistManager.extra.FILENAME",
                                inFilename);
                        sendBroadcast(intent);
                    }
                    // The early return avoids the failure tail.
                    return;
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        // Reached when the arguments are bad or save threw an IOException.
        setStatus(ErrorType.ERROR_SAVING);
        broadcastError(inFilename, null);
    }

    /**
     * Stores the status in the field, then persists its name under "STATUS".
     */
    private void setStatus(ErrorType inStatus) {
        status = inStatus;

        // Save status to Shared Preferences

        final SharedPreferences preferences =
                getSharedPreferences(
                        "com.mivorio.dev15409.app62527.Audio16927.PlaylistManager",
                        MODE_PRIVATE);
        if (preferences != null) {
            final SharedPreferences.Editor editor = preferences.edit();
            if (editor != null) {
                editor.putString("STATUS", inStatus.name());
                // commit is synchronous, so the static queries read the new value as soon as this
                // returns.
                editor.commit();
            }
        }
    }

    /**
     * The status extra is taken from the field, so setStatus must run first. The filename and
     * playlist id extras are added only when they are non-null.
     */
    private void broadcastError(String inFilename, String inPlaylistId) {
        // Broadcast the error
        final Intent intent = new Intent();
        intent.setAction(
                "com.mivorio.dev15409.app62527.Audio16927.PlaylistManager.broadcast.ERROR");
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        // The receiver reads this status name to learn which failure or cancel happened.
        intent.putExtra(
                "com.mivorio.dev15409.app62527.PlaylistManager.extra.STATUS", status.name());
        if (inFilename != null) {
            intent.putExtra("com.mivorio.dev15409.app62527.PlaylistManager.extra.FILENAME",
                    inFilename);
        }
        if (inPlaylistId != null) {
            intent.putExtra("com.mivorio.dev15409.app62527.PlaylistManager.extra.PLAYLIST_ID",
                    inPlaylistId);
        }
        sendBroadcast(intent);
    }

    // *********************************************************************
    // Status queries
    // *********************************************************************

    static boolean isExpanding(ContextWrapper inContext) {
        // Reads the persisted value, not the field, so any context can ask.
        return (getStatus(inContext) == ErrorType.EXPANDING);
    }

    static boolean isLoading(ContextWrapper inContext) {
        final ErrorType status = getStatus(inContext);
        // An expansion also reports as loading.
        return (status == ErrorType.LOADING || status == ErrorType.EXPANDING);
    }

    static boolean isSaving(ContextWrapper inContext) {
        final ErrorType status = getStatus(inContext);
        // An expansion also reports as saving, so all three queries return true while EXPANDING.
        return (status == ErrorType.SAVING || status == ErrorType.EXPANDING);
    }

    /**
     * Reads the same preferences file that setStatus writes and returns UNKNOWN when no status is
     * stored yet. The stored string must be an ErrorType name, or valueOf throws
     * IllegalArgumentException.
     */
    private static ErrorType getStatus(ContextWrapper inContext) {
        final ErrorType defaultValue = ErrorType.UNKNOWN;
        // Get the status from shared preferences
        final SharedPreferences preferences =
                inContext.getSharedPreferences(
                        "com.mivorio.dev15409.app62527.Audio16927.PlaylistManager",
                        MODE_PRIVATE);
        if (preferences != null
                && preferences.contains("STATUS")) {
            return ErrorType.valueOf(
                    preferences.getString("STATUS", defaultValue.name()));
        }
        return defaultValue;
    }

    // *********************************************************************
    // Service lifecycle overrides
    // *********************************************************************

    @Override
    public void onCreate() {
        super.onCreate();
    }

    @Override
    public void onDestroy() {
        // Flags a pending or running store as cancelled, except while the status is SAVING.
        if (status != ErrorType.SAVING
                && playlistFile != null
                && (playlistFile.isPending() || playlistFile.isRunning())) {
            playlistFile.state = TaskState.CANCELLED;
        }
        // The expander is cancelled only if it is still pending or running.
        if (expander != null && (expander.isPending() || expander.isRunning())) {
            expander.cancel();
        }
        // The parent's teardown runs after both tasks are flagged.
        super.onDestroy();
    }

    // *********************************************************************
    // Intent Service overrides
    // *********************************************************************

    @Override
    protected void onHandleIntent(Intent inIntent) {
        // Called on the worker thread for each queued intent in turn. A null intent or an unknown
        // action falls through with no effect.
        if (inIntent != null) {
            final String action = inIntent.getAction();
            if ("com.mivorio.dev15409.app62527.Audio16927.PlaylistManager.action.LOAD"
                    .equals(action)) {
                // LOADING is persisted first, so the queries reflect it for the whole load.
                setStatus(ErrorType.LOADING);
                // Get the filename from the extras
                final String filename =
                        inIntent.getStringExtra(
                                "com.mivorio.dev15409.app62527.PlaylistManager.extra.FILENAME");
                // 86400000 ms is 24 × 60 × 60 × 1000, one day.
                final long maxAgeMilliSecs =
                        inIntent.getLongExtra(
                                "com.mivorio.dev15409.app62527.PlaylistManager.extra.MAX_AGE_MILLISECS",
                                86400000L);
                // A null or empty filename ends in ERROR_LOADING before any file access.
                if (filename != null && !"".equals(filename)) {
                    Playlist playlist = loadPlaylist(filename, maxAgeMilliSecs);
                    // Any cancel signal overrides the load result: the flag, the store's state, or
                    // a cancelled expander kept from an earlier EXPAND.
                    if (cancelled ||
                            ((playlistFile!=null) && playlistFile.isCancelled())
                            || ((expander != null) && expander.isCancelled())) {
                        setStatus(ErrorType.CANCELLED_LOADING);
                        broadcastError(filename, null);
                    }
                    else {
                        // On success the playlist and its filename ride along as extras.
                        if (playlist != null) {
                            // Broadcast that the playlist was loaded
                            if (playlist != null) {
                                final Intent intent = new Intent();
                                intent.setAction(
                                        "com.mivorio.dev15409.app62527" +
                                                ".Audio16927.PlaylistManager.broadcast.PLAYLIST_LOADED");
                                intent.addCategory(Intent.CATEGORY_DEFAULT);
                                intent.putExtra(
                                        "com.mivorio.dev15409.app62527" +
                                                ".PlaylistManager.extra.PLAYLIST",
                                        playlist);
                                intent.putExtra(
                                        "com.mivorio.dev15409.app62527" +
                                                ".PlaylistManager.extra.FILENAME",
                                        filename);
                                sendBroadcast(intent);
                            }
                        }
                        else {
                            // Broadcast that the playlist was not loaded
                            final Intent intent = new Intent();
                            // Receivers learn the cause from the STATUS extra, such as STALE,
                            // NOT_FOUND or ERROR_LOADING as left by loadPlaylist.
                            intent.setAction(
                                    "com.mivorio.dev15409.app62527.Audio16927" +
                                            ".PlaylistManager.broadcast.PLAYLIST_NOT_LOADED");
                            intent.addCategory(Intent.CATEGORY_DEFAULT);
                            intent.putExtra(
                                    "com.mivorio.dev15409.app62527.PlaylistManager.extra.STATUS",
                                    status.name());
                            intent.putExtra(
                                    "com.mivorio.dev15409.app62527.PlaylistManager.extra.FILENAME",
                                    filename);
                            sendBroadcast(intent);
                        }
                    }
                }
                else {
                    setStatus(ErrorType.ERROR_LOADING);
                    broadcastError(filename, null);
                }
            } else if ("com.mivorio.dev15409.app62527.Audio16927.PlaylistManager.action.EXPAND".equals(action)) {
                // EXPANDING is persisted before any work, so isLoading and isSaving report true
                // for the whole expansion.
                setStatus(ErrorType.EXPANDING);
                // Without a PLAYLIST extra the branch reports ERROR_EXPANDING with no filename or
                // id.
                final Playlist playlist =
                        inIntent.getParcelableExtra("com.mivorio.dev15409.app62527" +
                                ".PlaylistManager.extra.PLAYLIST");
                Playlist expandedPlaylist = null;
                if (playlist != null) {
                    final String playlistId = playlist.getId();
                    // Each resource-id extra falls back to 0 when absent.
                    final int filesResId = inIntent.getIntExtra(
                            "com.mivorio.dev15409.app62527.PlaylistManager.extra.FILES_RES_ID", 0);
                    final int titlesResId = inIntent.getIntExtra(
                            "com.mivorio.dev15409.app62527.PlaylistManager.extra" +
                                    ".TITLES_RES_ID", 0);
                    final int descriptionsResId = inIntent.getIntExtra(
                            "com.mivorio.dev15409.app62527.PlaylistManager.extra.DESCRIPTIONS_RES_ID",
                            0);
                    final int typesResId = inIntent.getIntExtra(
                            "com.mivorio.dev15409.app62527" +
                                    ".PlaylistManager.extra.TRACK_TYPES_RES_ID", 0);
                    // The FILENAME key that LOAD and SAVE also use supplies the save target here.
                    final String saveFilename = inIntent.getStringExtra(
                            "com.mivorio.dev15409.app62527.PlaylistManager.extra.FILENAME");
                    // Only "" disables saving. A null name passes, and savePlaylist then fails it
                    // with ERROR_SAVING.
                    final boolean save = !"".equals(saveFilename) &&
                            inIntent.getBooleanExtra(
                                    "com.mivorio.dev15409.app62527" +
                                            ".PlaylistManager.extra.SAVE_AFTER_EXPANDING",
                                    false);
                    // Checked before touching resources, so a prior cancel skips the build
                    // entirely.
                    if (cancelled) {
                        setStatus(ErrorType.CANCELLED_EXPANDING);
                        broadcastError(null, playlist.getId());
                        return;
                    }
                    else {
                        if (playlist != null) {
                            final Resources resources = getResources();
                            if (resources != null) {
                                // The field is assigned so that onStartCommand can cancel this
                                // expander while it builds.
                                expander = new PlaylistExpander(playlist.getId(),
                                        playlist.getTitle());
                                if (expander != null) {
                                    // The arrays reach addTracks as files, titles, descriptions,
                                    // then types.
                                    final String files[] = resources.getStringArray(filesResId);
                                    final String titles[] = resources.getStringArray(titlesResId);
                                    final String descriptions[] =
                                            resources.getStringArray(descriptionsResId);
                                    final String types[] =
                                            resources.getStringArray(typesResId);
                                    // Descriptive fields are copied from the input playlist, then
                                    // the tracks are added and build produces the result.
                                    expandedPlaylist = expander
                                            .withDescription(playlist.getDescription())
                                            .withCategory(playlist.getCategory())
                                            .withAuthor(playlist.getAuthor())
                                            .withImage(playlist.getImage())
                                            .addTracks(files, titles, descriptions, types)
                                            .build();
                                }
                            }
                        }
                    }
                    // A cancel during the build overrides any built playlist.
                    if ((expander!=null) && expander.isCancelled()) {
                        setStatus(ErrorType.CANCELLED_EXPANDING);
                        broadcastError(null, playlistId);
                    }
                    else if (expandedPlaylist != null) {
                        // The EXPANDED broadcast goes out before any save, carrying the expanded
                        // playlist's own id.
                        setStatus(ErrorType.EXPANDED);
                        if (expandedPlaylist != null) {
                            final Intent intent = new Intent();
                            intent.setAction(
                                    "com.mivorio.dev15409.app62527" +
                                            ".Audio16927.PlaylistManager" +
                                            ".broadcast.PLAYLIST_EXPANDED");
                            intent.addCategory(Intent.CATEGORY_DEFAULT);
                            intent.putExtra(
                                    "com.mivorio.dev15409.app62527" +
                                            ".PlaylistManager.extra.PLAYLIST",
                                    expandedPlaylist);
                            intent.putExtra(
                                    "com.mivorio.dev15409.app62527" +
                                            ".PlaylistManager.extra.PLAYLIST_ID",
                                    expandedPlaylist.getId());
                            sendBroadcast(intent);
                        }

                        // OPTIONAL: Save the playlist to a file if so required
                        if (save) {
                            // The same intent then runs the save, so status moves on to SAVING and
                            // then SAVED or ERROR_SAVING.
                            savePlaylist(expandedPlaylist, saveFilename);
                        }

                    }
                    else {
                        // No cancel happened, but build gave null.
                        setStatus(ErrorType.ERROR_EXPANDING);
                        broadcastError(null, playlistId);
                    }
                } else {
                    // No playlist extra reached this branch, so only the status goes into the
                    // error broadcast.
                    setStatus(ErrorType.ERROR_EXPANDING);
                    broadcastError(null, null);
                }
            } else if ("com.mivorio.dev15409.app62527.Audio16927.PlaylistManager.action.SAVE"
                    .equals(action)) {
                // savePlaylist sets SAVING again once its argument checks pass.
                setStatus(ErrorType.SAVING);
                final Playlist playlist =
                        inIntent.getParcelableExtra(
                                "com.mivorio.dev15409.app62527.PlaylistManager.extra.PLAYLIST");
                final String filename =
                        inIntent.getStringExtra(
                                "com.mivorio.dev15409.app62527.PlaylistManager.extra.FILENAME");

                // savePlaylist does the checks, the write and the broadcast.
                savePlaylist(playlist, filename);
            } else if ("com.mivorio.dev15409.app62527.Audio16927.PlaylistManager.action.CANCEL"
                    .equals(action)) {
                // Cancellation is handled in onStartCommand

            }
        }
    }

    // *********************************************************************
    // Intent Service overrides
    // *********************************************************************

    @Override
    public int onStartCommand(Intent inIntent, int flags, int startId) {
        // Runs on the main thread before super queues the intent, so a cancel is seen immediately
        // rather than after pending work.
        if (inIntent != null
                && "com.mivorio.dev15409.app62527.Audio16927.PlaylistManager.action.CANCEL"
                .equals(inIntent.getAction())) {
            // Setting the flag lets the LOAD and EXPAND checks on the worker thread see the
            // cancel.
            cancelled = true;
            // A store that is being saved is not marked cancelled.
            if (status != ErrorType.SAVING && playlistFile != null) {
                playlistFile.state = TaskState.CANCELLED;
            }
            if (expander != null) {
                expander.cancel();
            }
            // super is still called afterwards, so the CANCEL intent is queued, and onHandleIntent
            // treats it as a no-op.
            stopSelf();
        }
        // The return value of onStartCommand is the one IntentService produces.
        return super.onStartCommand(inIntent, flags, startId);
    }

}
