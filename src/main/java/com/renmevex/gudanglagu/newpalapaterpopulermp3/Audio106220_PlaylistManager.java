/*
 * Loads, expands and saves a playlist on the IntentService worker thread, one request at a time,
 * chosen by the intent's action, and reports each outcome by broadcast. Every status change is
 * kept in a field and also written to shared preferences, so other components can query progress
 * through the static helpers. The loaded or expanded playlist lives in a static field that expand
 * and save both read, so a successful load or a setCurrentPlaylist call must come before them.
 * Cancel requests are handled in onStartCommand on the main thread, which flags the store or
 * expander the worker is using.
 */
package com.renmevex.gudanglagu.newpalapaterpopulermp3;

import android.app.IntentService;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;

import java.io.FileNotFoundException;
import java.io.IOException;

public class Audio106220_PlaylistManager extends IntentService {

    /**
     * Shared-preferences file and key under which the status constant's name is stored.
     */
    private static final String PREFS = "com.renmevex.gudanglagu.newpalapaterpopulermp3.Audio106220.PlaylistManager";
    private static final String PREFS_STATUS = "STATUS";

    private static final String ACTION_LOAD = "com.renmevex.gudanglagu.newpalapaterpopulermp3.Audio106220.PlaylistManager.action.LOAD";
    private static final String ACTION_EXPAND = "com.renmevex.gudanglagu.newpalapaterpopulermp3.Audio106220.PlaylistManager.action.EXPAND";
    private static final String ACTION_SAVE = "com.renmevex.gudanglagu.newpalapaterpopulermp3.Audio106220.PlaylistManager.action.SAVE";
    private static final String ACTION_CANCEL = "com.renmevex.gudanglagu.newpalapaterpopulermp3.Audio106220.PlaylistManager.action.CANCEL";

    /**
     * Every broadcast carries CATEGORY_DEFAULT; failures also carry the current status name in the
     * status extra.
     */
    private static final String BROADCAST_ERROR = "com.renmevex.gudanglagu.newpalapaterpopulermp3.Audio106220.PlaylistManager.broadcast.ERROR";
    private static final String BROADCAST_PLAYLIST_SAVED = "com.renmevex.gudanglagu.newpalapaterpopulermp3.Audio106220.PlaylistManager.broadcast.PLAYLIST_SAVED";
    private static final String BROADCAST_PLAYLIST_LOADED = "com.renmevex.gudanglagu.newpalapaterpopulermp3.Audio106220.PlaylistManager.broadcast.PLAYLIST_LOADED";
    private static final String BROADCAST_PLAYLIST_NOT_LOADED = "com.renmevex.gudanglagu.newpalapaterpopulermp3.Audio106220.PlaylistManager.broadcast.PLAYLIST_NOT_LOADED";
    private static final String BROADCAST_PLAYLIST_EXPANDED = "com.renmevex.gudanglagu.newpalapaterpopulermp3.Audio106220.PlaylistManager.broadcast.PLAYLIST_EXPANDED";

    private static final String EXTRA_FILENAME = "com.renmevex.gudanglagu.newpalapaterpopulermp3.PlaylistManager.extra.FILENAME";
    private static final String EXTRA_STATUS = "com.renmevex.gudanglagu.newpalapaterpopulermp3.PlaylistManager.extra.STATUS";
    private static final String EXTRA_PLAYLIST_ID = "com.renmevex.gudanglagu.newpalapaterpopulermp3.PlaylistManager.extra.PLAYLIST_ID";
    private static final String EXTRA_MAX_AGE_MILLISECS = "com.renmevex.gudanglagu.newpalapaterpopulermp3.PlaylistManager.extra.MAX_AGE_MILLISECS";
    private static final String EXTRA_FILES_RES_ID = "com.renmevex.gudanglagu.newpalapaterpopulermp3.PlaylistManager.extra.FILES_RES_ID";
    private static final String EXTRA_TITLES_RES_ID = "com.renmevex.gudanglagu.newpalapaterpopulermp3.PlaylistManager.extra.TITLES_RES_ID";
    private static final String EXTRA_DESCRIPTIONS_RES_ID = "com.renmevex.gudanglagu.newpalapaterpopulermp3.PlaylistManager.extra.DESCRIPTIONS_RES_ID";
    private static final String EXTRA_TRACK_TYPES_RES_ID = "com.renmevex.gudanglagu.newpalapaterpopulermp3.PlaylistManager.extra.TRACK_TYPES_RES_ID";
    private static final String EXTRA_SAVE_AFTER_EXPANDING = "com.renmevex.gudanglagu.newpalapaterpopulermp3.PlaylistManager.extra.SAVE_AFTER_EXPANDING";

    // One day
    private static final long DEFAULT_MAX_AGE = 86400000L;

    /**
     * Volatile because the worker thread writes it while onDestroy reads it on the main thread;
     * change it only through setStatus, so the stored copy stays in step.
     */
    private volatile PlaylistManagerStatus status = PlaylistManagerStatus.UNKNOWN;
    /**
     * Set only by a cancel request and never cleared in this class, so it stays true for the rest
     * of this service instance.
     */
    private volatile boolean cancelled;

    /**
     * Each request replaces these; they are fields so that onStartCommand and onDestroy can reach
     * the store or expander in use.
     */
    private volatile PlaylistStore playlistStore;
    private volatile PlaylistExpander expander;

    /**
     * Static, so it outlives the service instance; it is replaced after a fresh load or a
     * successful expansion, before the matching broadcast is sent.
     */
    private static Playlist currentPlaylist;
    static Playlist getCurrentPlaylist() {
        return currentPlaylist;
    }
    static void setCurrentPlaylist(Playlist playlist) {
        currentPlaylist = playlist;
    }

    /**
     * These helpers read the stored status rather than the field, so any component with a context
     * can call them without a service instance.
     */
    static boolean isExpanding(ContextWrapper context) {
        return readStatus(context) == PlaylistManagerStatus.EXPANDING;
    }

    static boolean isLoadingOrExpanding(ContextWrapper context) {
        PlaylistManagerStatus status = readStatus(context);
        return status == PlaylistManagerStatus.LOADING || status == PlaylistManagerStatus.EXPANDING;
    }
    static boolean isSavingOrExpanding(ContextWrapper context) {
        PlaylistManagerStatus status = readStatus(context);
        return status == PlaylistManagerStatus.SAVING || status == PlaylistManagerStatus.EXPANDING;
    }

    /**
     * Returns UNKNOWN when no status has been written yet.
     */
    static PlaylistManagerStatus readStatus(ContextWrapper context) {
        PlaylistManagerStatus status = PlaylistManagerStatus.UNKNOWN;
        SharedPreferences prefs = context.getSharedPreferences(PREFS, 0);
        if (prefs != null && prefs.contains(PREFS_STATUS)) {
            // The stored value must be a PlaylistManagerStatus constant name; valueOf throws
            // IllegalArgumentException otherwise.
            status = PlaylistManagerStatus.valueOf(prefs.getString(PREFS_STATUS, status.name()));
        }
        return status;
    }

    /**
     * The name is given to the worker thread that runs onHandleIntent.
     */
    public Audio106220_PlaylistManager() {
        super("Audio106220_PlaylistManager");
    }


    /**
     * commit writes synchronously, so the new status is stored before any broadcast that follows,
     * and a receiver calling readStatus sees it.
     */
    private void setStatus(PlaylistManagerStatus status) {
        this.status = status;
        SharedPreferences prefs = getSharedPreferences(PREFS, 0);
        if (prefs != null) {
            SharedPreferences.Editor editor = prefs.edit();
            if (editor != null) {
                editor.putString(PREFS_STATUS, status.name());
                editor.commit();
            }
        }
    }

    /**
     * The status extra comes from the field, so callers set the failure status first; file name
     * and playlist id are added only when not null.
     */
    private void broadcastError(String fileName, String playlistId) {
        Intent intent = new Intent();
        intent.setAction(BROADCAST_ERROR);
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        intent.putExtra(EXTRA_STATUS, status.name());
        if (fileName != null) {
            intent.putExtra(EXTRA_FILENAME, fileName);
        }
        if (playlistId != null) {
            intent.putExtra(EXTRA_PLAYLIST_ID, playlistId);
        }

        sendBroadcast(intent);

    }

    /**
     * Needs a non-null playlist and a non-empty file name; otherwise nothing is written and
     * ERROR_SAVING is broadcast, without a file-name extra when the name was null.
     */
    private void savePlaylist(Playlist playlist, String fileName) {
        boolean saved = false;
        if (playlist != null && fileName != null && !"".equals(fileName)) {
            setStatus(PlaylistManagerStatus.SAVING);
            // The new store is kept in the field so that onDestroy sees it and leaves it running
            // while the status is SAVING.
            playlistStore = new PlaylistStore(playlist);

            if (playlistStore != null) {

                try {
                    playlistStore.save(this, fileName);
                    setStatus(PlaylistManagerStatus.SAVED);

                    Intent intent = new Intent();
                    intent.setAction(BROADCAST_PLAYLIST_SAVED);
                    intent.addCategory(Intent.CATEGORY_DEFAULT);
                    intent.putExtra(EXTRA_FILENAME, fileName);
                    sendBroadcast(intent);

                    saved = true;

                } catch (IOException e) {
                    // The exception falls through to the failure block below, since saved is still
                    // false.
                    e.printStackTrace();
                }
            }
        }

        if (!saved) {
            setStatus(PlaylistManagerStatus.ERROR_SAVING);
            broadcastError(fileName, null);
        }

    }

    /**
     * Returns a playlist only when the stored file is fresh, leaving status FRESH; otherwise
     * returns null with status STALE, NOT_FOUND or ERROR_LOADING, or still LOADING when the store
     * was cancelled.
     */
    private Playlist loadPlaylist(String fileName, long maxAgeMilliSeconds) {
        Playlist playlist = null;

        playlistStore = new PlaylistStore();

        if (playlistStore != null) {
            try {
                // Taken before open, so the time spent opening does not count toward the file's
                // age.
                long now = System.currentTimeMillis();

                playlistStore.open(this, fileName);

                // If the store was cancelled, no status is set here and null is returned; the
                // caller then reports the cancel. A failure without an exception is ERROR_LOADING.
                if (playlistStore.isFailed()) {
                    setStatus(PlaylistManagerStatus.ERROR_LOADING);
                }
                // For example, with the default age of 86400000 and a timestamp two hours old, the
                // age is 7200000, which is within range, so the playlist is read; with an age of
                // 90000000 the status becomes STALE.
                if (!playlistStore.isCancelled() && !playlistStore.isFailed()) {
                    // A negative age (timestamp in the future) counts as stale
                    if (maxAgeMilliSeconds <= 0 || (((now - playlistStore.timestamp) >= 0) && (now - playlistStore.timestamp) <= maxAgeMilliSeconds)) {
                        // Tracks are read only after the age check passes, so a stale file is
                        // never parsed.
                        playlist = playlistStore.readPlaylist(this);
                        setStatus(PlaylistManagerStatus.FRESH);

                    } else {
                        setStatus(PlaylistManagerStatus.STALE);
                    }
                }

            } catch (FileNotFoundException e) {
                // This catch must stay ahead of the IOException one, because FileNotFoundException
                // is a subclass and would otherwise be caught there.
                setStatus(PlaylistManagerStatus.NOT_FOUND);

            } catch (IOException e) {
                e.printStackTrace();
                setStatus(PlaylistManagerStatus.ERROR_LOADING);
            }
        }

        return playlist;
    }


    @Override
    public void onCreate() {
        super.onCreate();

    }

    @Override
    public void onDestroy() {
        // A store that is saving is left alone so that it can finish writing; the expander is
        // cancelled whatever the status.
        if (status != PlaylistManagerStatus.SAVING) {
            if (playlistStore != null) {
                if (playlistStore.isPending() || playlistStore.isRunning()) {
                    // Cancels by setting the store's state directly, the same way onStartCommand
                    // does.
                    playlistStore.state = TaskState.CANCELLED;
                }
            }
        }

        if (expander != null) {
            if (expander.isPending() || expander.isRunning()) {
                expander.cancel();
            }
        }

        super.onDestroy();
    }


    @Override
    protected void onHandleIntent(Intent intent) {
        if (intent != null) {
            final String action = intent.getAction();

            if (ACTION_LOAD.equals(action)) {
                // LOADING is stored first, so isLoadingOrExpanding answers true for the whole
                // request.
                setStatus(PlaylistManagerStatus.LOADING);
                final String fileName = intent.getStringExtra(EXTRA_FILENAME);
                // Zero or a negative value turns off the age check in loadPlaylist.
                final long maxAgeMilliSeconds = intent.getLongExtra(EXTRA_MAX_AGE_MILLISECS, DEFAULT_MAX_AGE);

                Playlist playlist = null;

                if (fileName == null || "".equals(fileName)) {
                    setStatus(PlaylistManagerStatus.ERROR_LOADING);
                    broadcastError(fileName, null);

                } else {
                    playlist = loadPlaylist(fileName, maxAgeMilliSeconds);

                    // Cancellation is checked only after loadPlaylist returns; a cancelled flag or
                    // an expander left cancelled by an earlier request also reports
                    // CANCELLED_LOADING.
                    if (cancelled
                            || (playlistStore != null && playlistStore.isCancelled())
                            || (expander != null && expander.isCancelled())) {
                        setStatus(PlaylistManagerStatus.CANCELLED_LOADING);
                        broadcastError(fileName, null);

                    } else {

                        if (playlist != null) {
                            if (playlist != null) {
                                Intent broadcastIntent = new Intent();
                                broadcastIntent.setAction(BROADCAST_PLAYLIST_LOADED);
                                broadcastIntent.addCategory(Intent.CATEGORY_DEFAULT);
                                // Set before sending, so receivers can fetch the playlist through
                                // getCurrentPlaylist.
                                currentPlaylist = playlist;
                                broadcastIntent.putExtra(EXTRA_FILENAME, fileName);
                                sendBroadcast(broadcastIntent);
                            }

                        } else {
                            // The status extra tells receivers why: STALE, NOT_FOUND or
                            // ERROR_LOADING.
                            Intent broadcastIntent = new Intent();
                            broadcastIntent.setAction(BROADCAST_PLAYLIST_NOT_LOADED);
                            broadcastIntent.addCategory(Intent.CATEGORY_DEFAULT);
                            broadcastIntent.putExtra(EXTRA_STATUS, status.name());
                            broadcastIntent.putExtra(EXTRA_FILENAME, fileName);
                            sendBroadcast(broadcastIntent);
                        }
                    }
                }

            } else if (ACTION_EXPAND.equals(action)) {
                // Without a current playlist the request ends with ERROR_EXPANDING and a broadcast
                // that has no id.
                setStatus(PlaylistManagerStatus.EXPANDING);

                // A local copy, so a setCurrentPlaylist call during the expansion does not change
                // the playlist being expanded.
                Playlist p = currentPlaylist;
                if (p != null) {
                    Playlist playlist = null;
                    boolean saveAfterExpanding = false;

                    String pId = p.getId();

                    // A missing extra gives 0, which is not a valid resource id, and
                    // getStringArray then throws Resources.NotFoundException, so callers should
                    // supply all four ids.
                    int titleStringsResId = intent.getIntExtra(EXTRA_TITLES_RES_ID, 0);
                    int descStringsResId = intent.getIntExtra(EXTRA_DESCRIPTIONS_RES_ID, 0);
                    int filesStringResId = intent.getIntExtra(EXTRA_FILES_RES_ID, 0);
                    int typesStringsResId = intent.getIntExtra(EXTRA_TRACK_TYPES_RES_ID, 0);
                    String fileName = intent.getStringExtra(EXTRA_FILENAME);

                    // An empty name turns saving off; a null name with the flag set still leads to
                    // savePlaylist, which then reports ERROR_SAVING.
                    if ("".equals(fileName)) {
                        saveAfterExpanding = false;
                    } else {
                        if (intent.getBooleanExtra(EXTRA_SAVE_AFTER_EXPANDING, false)) {
                            saveAfterExpanding = true;
                        }
                    }

                    // Checked before the arrays are read, so a cancel received earlier in this
                    // instance skips all work.
                    if (cancelled) {
                        setStatus(PlaylistManagerStatus.CANCELLED_EXPANDING);
                        broadcastError(null, p.getId());
                        return;

                    } else if (p != null) {
                        Resources res = this.getResources();
                        if (res != null) {
                            expander = new PlaylistExpander(p.getId(), p.getName());
                            if (expander != null) {
                                String[] titles = res.getStringArray(titleStringsResId);
                                String[] descriptions = res.getStringArray(descStringsResId);
                                String[] files = res.getStringArray(filesStringResId);
                                String[] types = res.getStringArray(typesStringsResId);

                                // The chain starts from the current playlist's tracks, adds its
                                // files, titles and descriptions, then the four resource arrays,
                                // and build returns the result, which may be null.
                                playlist = expander.setTracks(p.getTracks())
                                        .add(p.getFiles())
                                        .add(p.getTitles())
                                        .add(p.getDescriptions())
                                        .addResources(files, titles, descriptions, types)
                                        .build();
                            }
                        }
                    }

                    // A cancelled expander wins even when build returned a playlist, so
                    // currentPlaylist then keeps its old value.
                    if (expander != null && expander.isCancelled()) {
                        setStatus(PlaylistManagerStatus.CANCELLED_EXPANDING);
                        broadcastError(null, pId);

                    } else if (playlist != null) {
                        setStatus(PlaylistManagerStatus.EXPANDED);
                        if (playlist != null) {
                            Intent broadcastIntent = new Intent();
                            broadcastIntent.setAction(BROADCAST_PLAYLIST_EXPANDED);
                            broadcastIntent.addCategory(Intent.CATEGORY_DEFAULT);
                            currentPlaylist = playlist;
                            broadcastIntent.putExtra(EXTRA_PLAYLIST_ID, playlist.getId());
                            sendBroadcast(broadcastIntent);
                        }

                        // The save runs on the same worker thread after the EXPANDED broadcast, so
                        // receivers get that broadcast before SAVED or ERROR.
                        if (saveAfterExpanding) {
                            savePlaylist(playlist, fileName);
                        }

                    } else {
                        setStatus(PlaylistManagerStatus.ERROR_EXPANDING);
                        broadcastError(null, pId);
                    }

                } else {
                    setStatus(PlaylistManagerStatus.ERROR_EXPANDING);
                    broadcastError(null, null);
                }

            } else if (ACTION_SAVE.equals(action)) {
                // savePlaylist sets SAVING again when its inputs are valid; with a null current
                // playlist the status goes straight to ERROR_SAVING.
                setStatus(PlaylistManagerStatus.SAVING);

                savePlaylist(currentPlaylist, intent.getStringExtra(EXTRA_FILENAME));

            } else if (ACTION_CANCEL.equals(action)) {
                // Cancelling is handled in onStartCommand

            }
        }
    }

    /**
     * Runs on the main thread before the intent is queued, so a cancel reaches the store or
     * expander while the worker is still busy with an earlier request.
     */
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // A null intent is read as an empty action and only passed on to the superclass.
        final String action = intent != null ? intent.getAction() : "";


        if (ACTION_CANCEL.equals(action)) {
            cancelled = true;

            if (playlistStore != null) {
                playlistStore.state = TaskState.CANCELLED;
            }
            if (expander != null) {
                expander.cancel();
            }

            // Stopping leads to onDestroy, which cancels anything still pending or running.
            stopSelf();
        }

        // Every intent, the cancel included, still goes to the superclass for queuing;
        // onHandleIntent does nothing for the cancel action.
        return super.onStartCommand(intent, flags, startId);
    }

}
