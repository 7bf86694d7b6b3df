package com.renmevex.gudanglagu.newpalapaterpopulermp3;

import android.app.IntentService;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;

import java.io.FileNotFoundException;
import java.io.IOException;

/**
 * An IntentService that loads, expands and saves a playlist, one intent at a time on a worker
 * thread. Every status change is kept in a private preference file, so other components can poll
 * it through readStatus and the is helpers even after the service has stopped.
 */
public class Audio106217_PlaylistManager extends IntentService {

	public static final String ACTION_LOAD = "com.renmevex.gudanglagu.newpalapaterpopulermp3.Audio106217.PlaylistManager.action.LOAD";
	public static final String ACTION_EXPAND = "com.renmevex.gudanglagu.newpalapaterpopulermp3.Audio106217.PlaylistManager.action.EXPAND";
	public static final String ACTION_SAVE = "com.renmevex.gudanglagu.newpalapaterpopulermp3.Audio106217.PlaylistManager.action.SAVE";
	public static final String ACTION_CANCEL = "com.renmevex.gudanglagu.newpalapaterpopulermp3.Audio106217.PlaylistManager.action.CANCEL";

	// Keys for the Intent extras used by this service and its broadcasts.
	public static final String INTENT_KEY_PLAYLIST_ID = "com.renmevex.gudanglagu.newpalapaterpopulermp3.PlaylistManager.extra.PLAYLIST_ID";
	public static final String INTENT_KEY_FILENAME = "com.renmevex.gudanglagu.newpalapaterpopulermp3.PlaylistManager.extra.FILENAME";
	public static final String INTENT_KEY_MAX_AGE_MILLISECS = "com.renmevex.gudanglagu.newpalapaterpopulermp3.PlaylistManager.extra.MAX_AGE_MILLISECS";
	public static final String INTENT_KEY_FILES_RES_ID = "com.renmevex.gudanglagu.newpalapaterpopulermp3.PlaylistManager.extra.FILES_RES_ID";
	public static final String INTENT_KEY_TITLES_RES_ID = "com.renmevex.gudanglagu.newpalapaterpopulermp3.PlaylistManager.extra.TITLES_RES_ID";
	public static final String INTENT_KEY_DESCRIPTIONS_RES_ID = "com.renmevex.gudanglagu.newpalapaterpopulermp3.PlaylistManager.extra.DESCRIPTIONS_RES_ID";
	public static final String INTENT_KEY_TRACK_TYPES_RES_ID = "com.renmevex.gudanglagu.newpalapaterpopulermp3.PlaylistManager.extra.TRACK_TYPES_RES_ID";
	public static final String INTENT_KEY_SAVE_AFTER_EXPANDING = "com.renmevex.gudanglagu.newpalapaterpopulermp3.PlaylistManager.extra.SAVE_AFTER_EXPANDING";
	public static final String INTENT_KEY_STATUS = "com.renmevex.gudanglagu.newpalapaterpopulermp3.PlaylistManager.extra.STATUS";

	/**
	 * 24 × 60 × 60 × 1000 = 86,400,000. This is the max age used by a LOAD without a
	 * MAX_AGE_MILLISECS extra.
	 */
	public static final long MILLISECS_IN_A_DAY = 86400000;

	// Broadcast Action for IntentReceivers
	public static final String BROADCAST_PLAYLIST_LOADED = "com.renmevex.gudanglagu.newpalapaterpopulermp3.Audio106217.PlaylistManager.broadcast.PLAYLIST_LOADED";
	public static final String BROADCAST_PLAYLIST_NOT_LOADED = "com.renmevex.gudanglagu.newpalapaterpopulermp3.Audio106217.PlaylistManager.broadcast.PLAYLIST_NOT_LOADED";
	public static final String BROADCAST_PLAYLIST_SAVED = "com.renmevex.gudanglagu.newpalapaterpopulermp3.Audio106217.PlaylistManager.broadcast.PLAYLIST_SAVED";
	public static final String BROADCAST_PLAYLIST_EXPANDED = "com.renmevex.gudanglagu.newpalapaterpopulermp3.Audio106217.PlaylistManager.broadcast.PLAYLIST_EXPANDED";
	public static final String BROADCAST_ERROR = "com.renmevex.gudanglagu.newpalapaterpopulermp3.Audio106217.PlaylistManager.broadcast.ERROR";

	/**
	 * Static, so the playlist outlives this service instance, which stops once its queue is empty,
	 * and is shared by every instance of this class.
	 */
	private static Playlist currentPlaylist = null;

	// Note: The fields defined below are all volatile because there are
	// methods that will access them (most likely from a different thread)
	// in order to cancel the operation they represent.
	volatile private PlaylistStore playlistStore;
	volatile private PlaylistExpander playlistExpander;
	volatile private boolean cancelled;
	// Retrieved and cached to keep track of the manager's state
	volatile private PlaylistManagerStatus status = PlaylistManagerStatus.UNKNOWN;

	public Audio106217_PlaylistManager() {
		super("Audio106217_PlaylistManager");
	}


	// Provide accessor methods for the currentPlaylist.
	static Playlist getCurrentPlaylist() { return currentPlaylist; }

	static void setCurrentPlaylist(Playlist playlist) { currentPlaylist = playlist; }


	// Load a previously saved playlist if it isn't too old, returning
	// the playlist or null if the playlist was not loaded. The status is
	// set accordingly so clients can retrieve it immediately after the call.
	private Playlist loadPlaylist(String fileName, long maxAgeMillis) {
		Playlist playlist = null;
		
		// Create the playlist store.
		playlistStore = new PlaylistStore();
		if (playlistStore == null) return playlist;
		
		try {
			// We want to know how old the stored playlist is.
			long t0 = System.currentTimeMillis();
			playlistStore.open(this, fileName);
			// Nothing to load if reading was cancelled or failed; a failure without an exception
			// is an ERROR_LOADING too.
			if (playlistStore.isFailed()) setStatus(PlaylistManagerStatus.ERROR_LOADING);
			if (playlistStore.isCancelled() || playlistStore.isFailed())	return playlist;
			// This is the age of the stored playlist, measured from before open, so reading time
			// is not counted. For example, now 10,000,000 and a stored timestamp of 9,400,000 give
			// 600,000 ms, which is ten minutes. A negative age (a timestamp in the future) counts
			// as stale, and a maxAgeMillis of zero or less skips the age test.
			long t1 = t0 - playlistStore.timestamp;
			if (maxAgeMillis > 0 && (t1 < 0 || t1 > maxAgeMillis)) {
				// The playlist is stale. We won't load it.
				setStatus(PlaylistManagerStatus.STALE);
			} else {
				playlist = playlistStore.readPlaylist(this);
				setStatus(PlaylistManagerStatus.FRESH);
			}
		} catch (final FileNotFoundException e) {
			setStatus(PlaylistManagerStatus.NOT_FOUND);
		} catch (final IOException ioe) {
			ioe.printStackTrace();
			setStatus(PlaylistManagerStatus.ERROR_LOADING);
		}
		return playlist;
	}

	/**
	 * Returns UNKNOWN when no status was ever stored. The preference file name must match the one
	 * in setStatus. valueOf throws IllegalArgumentException for a stored name that is not a
	 * PlaylistManagerStatus constant.
	 */
	static PlaylistManagerStatus readStatus(final ContextWrapper srvc) {
		PlaylistManagerStatus readStatus = PlaylistManagerStatus.UNKNOWN;
		final SharedPreferences status = srvc.getSharedPreferences("com.renmevex.gudanglagu.newpalapaterpopulermp3.Audio106217.PlaylistManager", Context.MODE_PRIVATE);
		if (status != null && status.contains("STATUS"))
			readStatus = PlaylistManagerStatus.valueOf(status.getString("STATUS", PlaylistManagerStatus.UNKNOWN.name()));
		return readStatus;
	}


	private void savePlaylist(Playlist playlist, String fileName) {
		final boolean parametersOk = (
			playlist != null &&
			fileName != null && !"".equals(fileName)
		);
		// This covers a null playlist and a null or empty file name. A null name is left out of
		// the error broadcast.
		if (!parametersOk) {
			setStatus(PlaylistManagerStatus.ERROR_SAVING);
			// Broadcast an Intent to tell clients about the error. Include the fileName.
			broadcastError(fileName, null);
			return;
		}
		
		// This is set before the store is created, so onDestroy does not cancel it while it saves.
		setStatus(PlaylistManagerStatus.SAVING);

		// This replaces the field so onDestroy and onStartCommand act on the save task.
		playlistStore = new PlaylistStore(playlist);
		if (playlistStore == null) return;

		try {
			playlistStore.save(this, fileName);
			setStatus(PlaylistManagerStatus.SAVED);
			// Broadcast an Intent to tell clients the playlist was saved. Include the fileName.
			final Intent intent = new Intent();
			intent.setAction(BROADCAST_PLAYLIST_SAVED);
			intent.addCategory(Intent.CATEGORY_DEFAULT);
			intent.putExtra(INTENT_KEY_FILENAME, fileName);
			sendBroadcast(intent);
		} catch (IOException ioe) {
			ioe.printStackTrace();
			setStatus(PlaylistManagerStatus.ERROR_SAVING);
			// Broadcast an Intent to tell clients about the error. Include the fileName.
			broadcastError(fileName, null);
		}
	}


	private void setStatus(final PlaylistManagerStatus status) {
		// The field is set first because broadcastError reads it for the STATUS extra.
		this.status = status;
		// Store the status in a file that can be read from other parts by
		// sending a context to the readStatus method.
		// Get (and possibly create) a shared preferences object from a private file.
		final SharedPreferences statusFile = 
			getSharedPreferences("com.renmevex.gudanglagu.newpalapaterpopulermp3.Audio106217.PlaylistManager", Context.MODE_PRIVATE);
		if (statusFile == null) return;
		final SharedPreferences.Editor editor = statusFile.edit();
		if (editor == null) return;
		editor.putString("STATUS", status.name());
		// commit writes synchronously, so readStatus called from another component sees the new
		// value as soon as this returns.
		editor.commit();
	}


	// Broadcast a general error, including status and related parameters.
	private void broadcastError(String fileName, String playlistId) {
		final Intent intent = new Intent();
		intent.setAction(BROADCAST_ERROR);
		intent.addCategory(Intent.CATEGORY_DEFAULT);
		// This reports whatever setStatus stored last, so callers must set the error status before
		// calling this.
		intent.putExtra(INTENT_KEY_STATUS, status.name());
		if (fileName != null)
			intent.putExtra(INTENT_KEY_FILENAME, fileName);
		if (playlistId != null)
			intent.putExtra(INTENT_KEY_PLAYLIST_ID, playlistId);
		sendBroadcast(intent);
	}


	/**
	 * These helpers read the stored status, so a LOADING, SAVING or EXPANDING left by a task that
	 * never finished keeps them true.
	 */
	static boolean isExpanding(final ContextWrapper srvc){
		final PlaylistManagerStatus status = readStatus(srvc);
		return (status == PlaylistManagerStatus.EXPANDING);
	}

	static boolean isLoadingOrExpanding(final ContextWrapper srvc){
		final PlaylistManagerStatus status = readStatus(srvc);
		return (status == PlaylistManagerStatus.LOADING || status == PlaylistManagerStatus.EXPANDING);
	}

	static boolean isSavingOrExpanding(final ContextWrapper srvc){
		final PlaylistManagerStatus status = readStatus(srvc);
		return (status == PlaylistManagerStatus.SAVING || status == PlaylistManagerStatus.EXPANDING);
	}


	@Override
	public void onCreate() {
		super.onCreate();
	}

	
	@Override
	public void onDestroy() {
		// While the status is SAVING the store is not cancelled, so a save in progress can finish;
		// other pending or running store work is marked cancelled.
		if (status != PlaylistManagerStatus.SAVING &&
			playlistStore != null &&
			(playlistStore.isPending() || playlistStore.isRunning())
		) {
			playlistStore.state = TaskState.CANCELLED;
		}
		if (playlistExpander != null &&
			(playlistExpander.isPending() || playlistExpander.isRunning())
		) {
			playlistExpander.cancel();
		}
		super.onDestroy();
	}


	@Override
	protected void onHandleIntent(final Intent intent) {
		// Stop if the intent is null.
		if (intent == null) return;
		final String action = intent.getAction();

		if (ACTION_LOAD.equals(action)) {

			setStatus(PlaylistManagerStatus.LOADING);
			final String fileName = intent.getStringExtra(INTENT_KEY_FILENAME);
			final long maxAgeMillis = intent.getLongExtra(INTENT_KEY_MAX_AGE_MILLISECS, MILLISECS_IN_A_DAY);
			if (fileName == null || "".equals(fileName)) {
				setStatus(PlaylistManagerStatus.ERROR_LOADING);
				// Broadcast an Intent to tell clients about the error. Include the fileName.
				broadcastError(fileName, null);
			} else {
				// The cancel checks run after the load, so a cancel arriving mid-load discards
				// even a playlist that was read. Because && binds tighter than ||, each null test
				// guards only its own isCancelled call.
				final Playlist playlist = loadPlaylist(fileName, maxAgeMillis);
				// A cancelled operation is reported as an error; otherwise
				// clients are told whether the playlist was loaded or not.
				if (this.cancelled || 
					this.playlistStore != null &&
					this.playlistStore.isCancelled() ||
					this.playlistExpander != null &&
					this.playlistExpander.isCancelled()
				) {
					setStatus(PlaylistManagerStatus.CANCELLED_LOADING);
					// Broadcast an Intent to tell clients about the error. Include the fileName.
					broadcastError(fileName, null);
					return;
				} else if (playlist != null) {
					if (playlist != null) {
						// Broadcast an Intent to inform clients that the current
						// playlist was loaded. Include the fileName.
						final Intent broadcast = new Intent();
						broadcast.setAction(BROADCAST_PLAYLIST_LOADED);
						broadcast.addCategory(Intent.CATEGORY_DEFAULT);
						// This is set before sending, so receivers that call getCurrentPlaylist
						// get the loaded playlist.
						setCurrentPlaylist(playlist);
						broadcast.putExtra(INTENT_KEY_FILENAME, fileName);
						sendBroadcast(broadcast);
					}
				} else {
					// Broadcast an Intent to inform clients that the current
					// playlist was NOT loaded. Include the status and fileName.
					final Intent broadcast = new Intent();
					broadcast.setAction(BROADCAST_PLAYLIST_NOT_LOADED);
					broadcast.addCategory(Intent.CATEGORY_DEFAULT);
					// Here status is STALE, NOT_FOUND or ERROR_LOADING.
					broadcast.putExtra(INTENT_KEY_STATUS, status.name());
					broadcast.putExtra(INTENT_KEY_FILENAME, fileName);
					sendBroadcast(broadcast);
				}
			}

		} else if (ACTION_EXPAND.equals(action)) {

			setStatus(PlaylistManagerStatus.EXPANDING);
			final Playlist currentPlaylist = getCurrentPlaylist();
			// Nothing to expand without a current playlist.
			if (currentPlaylist == null) {
				setStatus(PlaylistManagerStatus.ERROR_EXPANDING);
				// Broadcast an Intent to tell clients about the error.
				broadcastError(null, null);
				return;
			}

			final String currentPlaylistId = currentPlaylist.getId();

			// All four resource ids must be given. The default 0 names no resource, and
			// Resources.getStringArray throws Resources.NotFoundException for it.
			int filesResId = intent.getIntExtra(INTENT_KEY_FILES_RES_ID, 0);
			int titlesResId = intent.getIntExtra(INTENT_KEY_TITLES_RES_ID, 0);
			int descriptionsResId = intent.getIntExtra(INTENT_KEY_DESCRIPTIONS_RES_ID, 0);
			int typesResId = intent.getIntExtra(INTENT_KEY_TRACK_TYPES_RES_ID, 0);
			final String fileName = intent.getStringExtra(INTENT_KEY_FILENAME);
			// Save after expanding only if requested and the file name isn't empty.
			final boolean savePlaylistAfter =
				!"".equals(fileName) &&
				intent.getBooleanExtra(INTENT_KEY_SAVE_AFTER_EXPANDING, false);
			// A null file name passes the test above, so with the flag set, savePlaylist ends in
			// ERROR_SAVING.
			Playlist expandedPlaylist = null;

			// The cancelled flag is never cleared, so once a CANCEL arrives, every later intent
			// handled by this instance is reported as cancelled.
			if (cancelled) {
				setStatus(PlaylistManagerStatus.CANCELLED_EXPANDING);
				// Broadcast an Intent to tell clients about the error. Include
				// the playlistId to help clients recover or react properly.
				broadcastError(null, currentPlaylist.getId());
				return;
			} else if (currentPlaylist != null) {
				final Resources resources = getResources();
				if (resources != null) {
					playlistExpander = new PlaylistExpander(
						currentPlaylist.getId(),
						currentPlaylist.getName()
					);
					if (playlistExpander != null) {
						String[] mp3Files = resources.getStringArray(filesResId);
						String[] titles = resources.getStringArray(titlesResId);
						String[] descriptions = resources.getStringArray(descriptionsResId);
						String[] trackTypes = resources.getStringArray(typesResId);
						// The current playlist's tracks, files, titles and descriptions are added
						// before the resource arrays. The expander was created with the current id
						// and name.
						expandedPlaylist = playlistExpander.setTracks(
							currentPlaylist.getTracks()
						).add(
							currentPlaylist.getFiles()
						).add(
							currentPlaylist.getTitles()
						).add(
							currentPlaylist.getDescriptions()
						).addResources(
							mp3Files,
							titles,
							descriptions,
							trackTypes
						).build();
					}
				}
			}
			
			// This is checked after build, so a cancel arriving during the build discards the
			// result.
			if (playlistExpander != null && playlistExpander.isCancelled()) {
				setStatus(PlaylistManagerStatus.CANCELLED_EXPANDING);
				// Broadcast an Intent to tell clients about the error. Include
				// the playlistId to help clients recover or react properly.
				broadcastError(null, currentPlaylistId);
				return;
			} else if (expandedPlaylist != null) {
				setStatus(PlaylistManagerStatus.EXPANDED);
				if (expandedPlaylist != null) {
					// Broadcast an Intent to inform clients that the current
					// playlist was expanded and is ready to be used. Include
					// the playlistId of the expanded playlist.
					final Intent broadcast = new Intent();
					broadcast.setAction(BROADCAST_PLAYLIST_EXPANDED);
					broadcast.addCategory(Intent.CATEGORY_DEFAULT);
					// This is set before sending, so receivers that call getCurrentPlaylist get
					// the expanded playlist.
					setCurrentPlaylist(expandedPlaylist);
					broadcast.putExtra(INTENT_KEY_PLAYLIST_ID, expandedPlaylist.getId());
					sendBroadcast(broadcast);
				}
				// Save the expandedPlaylist if and only if the flag savePlaylistAfter
				// is true. No need to check for a valid fileName because that is
				// done in savePlaylist anyways.
				if (savePlaylistAfter) {
					// This runs after the EXPANDED broadcast, and savePlaylist then replaces
					// EXPANDED with SAVED or ERROR_SAVING.
					savePlaylist(expandedPlaylist, fileName);
				}
			} else {
				setStatus(PlaylistManagerStatus.ERROR_EXPANDING);
				// Broadcast an Intent to tell clients about the error. Include
				// the playlistId to help clients recover or react properly.
				broadcastError(null, currentPlaylistId);
			}

		} else if (ACTION_SAVE.equals(action)) {
			// savePlaylist sets SAVING again when its arguments are valid, or ERROR_SAVING
			// otherwise.
			setStatus(PlaylistManagerStatus.SAVING);
			savePlaylist(
				getCurrentPlaylist(),
				intent.getStringExtra(INTENT_KEY_FILENAME)
			);
		} else if (ACTION_CANCEL.equals(action)) {
			// Cancelling is handled in onStartCommand.
		}
	}
	

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// This runs on the main thread while onHandleIntent works through the queue on a worker
		// thread, so a CANCEL reaches the running task at once instead of waiting its turn. That
		// is why the task fields are volatile. The intent is still passed to super and later
		// reaches the empty CANCEL branch.
		if (intent != null && ACTION_CANCEL.equals(intent.getAction())) {
			// Mark the service as cancelled and stop the running tasks.
			cancelled = true;
			if (playlistStore != null) {
				playlistStore.state = TaskState.CANCELLED;
			}
			if (playlistExpander != null) {
				playlistExpander.cancel();
			}
			// After the stop, onDestroy cancels any store or expander task still pending or
			// running.
			stopSelf();
		}
		return super.onStartCommand(intent, flags, startId);
	}

}
