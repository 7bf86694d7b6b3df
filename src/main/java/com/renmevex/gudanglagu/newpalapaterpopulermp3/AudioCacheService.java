/*
 * Runs as an Android service that owns the in-memory audio download cache and answers every
 * AudioCacheStore call by forwarding it to a cache map. Work is handed off by starting helper
 * services (FileDownloader, AudioCacheSaver, AudioCacheLoader) with intents. Their result
 * broadcasts come back through three receivers registered in onCreate, which update the cache and
 * re-announce the result under this service's own AudioCache broadcast actions. The loading,
 * saving and pending-file fields coordinate switching cache files: the current file is saved
 * first, and the pending file is loaded when that save reports back. After onDestroy the cache is
 * null, so every delegating method falls back to a neutral default.
 */
package com.renmevex.gudanglagu.newpalapaterpopulermp3;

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

public class AudioCacheService extends Service implements AudioCacheStore {
	/**
	 * Outgoing broadcast actions. Each is sent with the DEFAULT category, so listeners filter on
	 * these action strings.
	 */
	final static String AudioCacheBroadcastDownloading = "com.renmevex.gudanglagu.newpalapaterpopulermp3.AudioCache.broadcast.DOWNLOADING";
	final static String AudioCacheBroadcastDownloaded = "com.renmevex.gudanglagu.newpalapaterpopulermp3.AudioCache.broadcast.DOWNLOADED";
	final static String AudioCacheBroadcastAlreadyInCache = "com.renmevex.gudanglagu.newpalapaterpopulermp3.AudioCache.broadcast.ALREADY_IN_CACHE";
	final static String AudioCacheBroadcastDeleted = "com.renmevex.gudanglagu.newpalapaterpopulermp3.AudioCache.broadcast.DELETED";
	final static String AudioCacheBroadcastStatusChange = "com.renmevex.gudanglagu.newpalapaterpopulermp3.AudioCache.broadcast.STATUS_CHANGE";
	final static String AudioCacheBroadcastSaved = "com.renmevex.gudanglagu.newpalapaterpopulermp3.AudioCache.broadcast.SAVED";
	final static String AudioCacheBroadcastLoaded = "com.renmevex.gudanglagu.newpalapaterpopulermp3.AudioCache.broadcast.LOADED";
	final static String AudioCacheBroadcastCancelled = "com.renmevex.gudanglagu.newpalapaterpopulermp3.AudioCache.broadcast.CANCELLED";
	final static String AudioCacheBroadcastError = "com.renmevex.gudanglagu.newpalapaterpopulermp3.AudioCache.broadcast.ERROR";
	
	/**
	 * Actions handled by onStartCommand. Any other action is ignored there.
	 */
	final static String AudioCacheServiceActionStart = "com.renmevex.gudanglagu.newpalapaterpopulermp3.AudioCache.action.START";
	final static String AudioCacheServiceActionSaveCache = "com.renmevex.gudanglagu.newpalapaterpopulermp3.AudioCache.action.SAVE_CACHE";
	final static String AudioCacheServiceActionLoadCache = "com.renmevex.gudanglagu.newpalapaterpopulermp3.AudioCache.action.LOAD_CACHE";
	
    final static String AudioCacheServiceActionSetItem = "com.renmevex.gudanglagu.newpalapaterpopulermp3.AudioCache.action.SET_ITEM";
	final static String AudioCacheServiceActionDownload = "com.renmevex.gudanglagu.newpalapaterpopulermp3.AudioCache.action.DOWNLOAD";
	final static String AudioCacheServiceActionDelete = "com.renmevex.gudanglagu.newpalapaterpopulermp3.AudioCache.action.DELETE";
	
	/**
	 * Extra keys. The receivers below read the same key strings, written as literals, from the
	 * helper services' broadcasts.
	 */
	final static String AudioCacheExtraAutoPlay = "com.renmevex.gudanglagu.newpalapaterpopulermp3.extra.AUTOPLAY";
	final static String AudioCacheExtraOverwrite = "com.renmevex.gudanglagu.newpalapaterpopulermp3.extra.OVERWRITE";
	final static String AudioCacheExtraAudioCache = "com.renmevex.gudanglagu.newpalapaterpopulermp3.extra.AUDIO_CACHE";
	final static String AudioCacheExtraFilename = "com.renmevex.gudanglagu.newpalapaterpopulermp3.extra.FILENAME";
	
	/**
	 * Used by the SAVE_CACHE and LOAD_CACHE actions when their intent carries no filename or an
	 * empty one.
	 */
	final static String AudioCacheServiceDefaultFilename = "com.renmevex.gudanglagu.newpalapaterpopulermp3_cache.dat";
	
	final static String AudioCacheExtraFromUri = "com.renmevex.gudanglagu.newpalapaterpopulermp3.extra.FROM_URI";
	final static String AudioCacheExtraToPath = "com.renmevex.gudanglagu.newpalapaterpopulermp3.extra.TO_PATH";
	final static String AudioCacheExtraStatus = "com.renmevex.gudanglagu.newpalapaterpopulermp3.extra.STATUS";
	final static String AudioCacheExtraFile = "com.renmevex.gudanglagu.newpalapaterpopulermp3.extra.FILE";
	final static String AudioCacheExtraErrorMessage = "com.renmevex.gudanglagu.newpalapaterpopulermp3.extra.ERROR_MESSAGE";
    
	/**
	 * Replaced wholesale by the map parcelled in a LOADED broadcast, and set to null in onDestroy.
	 * This is why every delegating method checks it for null.
	 */
	AudioCacheStore cache = new AudioCacheMap();
	CacheListener listener;
	private final Handler handler = new Handler();
	private FileDownloaderReceiver downloaderReceiver;
	private AudioCacheSaverReceiver saverReceiver;
	private AudioCacheLoaderReceiver loaderReceiver;

	/**
	 * loadedFile is "" until a load succeeds, and setPendingLoad treats "" as nothing to save.
	 * loadingFile and savingFile name the operation in flight; the receivers drop results for any
	 * other filename. pendingFile is a file waiting for the current save to finish.
	 */
	boolean loading;
	boolean saving;
	String loadedFile = "";
	String loadingFile;
	String savingFile;
	String pendingFile = "";

	/**
	 * From API 33 (TIRAMISU), registers with RECEIVER_NOT_EXPORTED so the receiver hears only
	 * broadcasts from inside the app. Older releases use the two-argument form.
	 */
	private void registerAppReceiver(BroadcastReceiver receiver, IntentFilter filter) {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
			registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
		} else {
			registerReceiver(receiver, filter);
		}
	}

	/**
	 * Does nothing when the filename is empty, the cache is null, or the same file is already
	 * being saved, so repeated requests start only one save. savingFile is set before the saver
	 * starts so the SAVED, CANCELLED or ERROR reply can be matched to this request.
	 */
	private void startSaving(String filename) {
		if (filename != null && filename.length() > 0 && cache != null && !filename.equals(savingFile)) {
			Intent intent = new Intent(this, AudioCacheSaver.class);
			intent.putExtra(AudioCacheExtraAudioCache, (AudioCacheMap) cache);
			intent.putExtra(AudioCacheExtraFilename, filename);
			saving = true;
			savingFile = filename;
			startService(intent);
		}
	}
	
	/**
	 * The delegating methods each forward to cache. When cache is null they return false, "",
	 * CacheItem.empty() or CacheState.NONE, or else do nothing.
	 */
	@Override
	public boolean contains(String uri) {
		if (cache != null) {
			return cache.contains(uri);
		} else 
			return false;
	}
	
	@Override
	public CacheItem getItem(String uri) {
		if (cache != null) {
			return cache.getItem(uri);
		} else 
			return CacheItem.empty();
	}

	@Override
	public void setPath(String uri, String path) {
		if (cache != null) {
			cache.setPath(uri, path);
		} 
	}

	@Override
	public boolean isDownloaded(String uri) {
		if (cache != null) {
			return cache.isDownloaded(uri);
		} else
			return false;
	}

	@Override
	public void setPlayable(String uri, boolean playable) {
		if (cache != null) {
			cache.setPlayable(uri, playable);
		} 
	}

	@Override
	public String getCachePath() {
		if (cache != null) {
			return cache.getCachePath();
		} else 
			return "";
	}
	
	@Override
	public String getPath(String uri) {
		if (cache != null) {
			return cache.getPath(uri);
		} else 
			return "";
	}

	@Override
	public void setDurationStatus(String uri, int duration, CacheState status) {
		if (cache != null) {
			cache.setDurationStatus(uri, duration, status);
		} 
	}

	@Override
	public void setStatus(String uri, CacheState status) {
		if (cache != null) {
			cache.setStatus(uri, status);
		} 
	}

	@Override
	public void setDuration(String uri, int duration) {
		if (cache != null) {
			cache.setDuration(uri, duration);
		} 
	}

	@Override
	public String makeTargetPath(String uri) {
		if (cache != null) {
			return cache.makeTargetPath(uri);
		} else 
			return "";
	}

	@Override
	public CacheState getStatus(String uri) {
		if (cache != null) {
			return cache.getStatus(uri);
		} else
			return CacheState.NONE;
	}

	@Override
	public String getFileName(String uri) {
		if (cache != null) {
			return cache.getFileName(uri);
		} else
			return "";
	}
	
	/**
	 * Stores the caller's listener on the service. The cache map's own listener is the
	 * ServiceCacheListener attached in onCreate, or a CacheLoadListener after a load.
	 */
	@Override
	public void setListener(CacheListener listener) {
		this.listener = listener;
	}
	
	@Override
	public IBinder onBind(Intent intent) {
		// Each bind gets a fresh binder that wraps this service instance.
		return new AudioCacheBinder<AudioCacheService>(this);
	}
	
	@Override
	public boolean onUnbind(Intent intent) {
		// Returning true makes the system call onRebind, not onBind, when clients bind again.
		return true;
	}
	
	@Override
	public void onCreate() {
		// NetworkUtils.context is set first because requestDownload and deleteCachedFile depend on
		// NetworkUtils.isOnline.
		NetworkUtils.context = getApplicationContext();
		// A null or EMPTY cache is replaced by a fresh map, so the listener can always be attached
		// on the next line.
		if (cache == null || cache == AudioCacheMap.EMPTY) {
			cache = new AudioCacheMap();
		}
		cache.setListener(new ServiceCacheListener(this));
		// register broadcast receiver to hear when the file is downloaded
		if (downloaderReceiver == null) {
			IntentFilter filter = new IntentFilter("com.renmevex.gudanglagu.newpalapaterpopulermp3.FileDownloader.broadcast.DOWNLOADED");
			filter.addAction("com.renmevex.gudanglagu.newpalapaterpopulermp3.FileDownloader.broadcast.DOWNLOADING");
			filter.addAction("com.renmevex.gudanglagu.newpalapaterpopulermp3.FileDownloader.broadcast.CANCELLED");
			filter.addAction("com.renmevex.gudanglagu.newpalapaterpopulermp3.FileDownloader.broadcast.ERROR");
			filter.addCategory(Intent.CATEGORY_DEFAULT);
			downloaderReceiver = new FileDownloaderReceiver(this);
			if (downloaderReceiver != null)
				registerAppReceiver(downloaderReceiver, filter);
		}
		if (saverReceiver == null) {
			IntentFilter filter = new IntentFilter("com.renmevex.gudanglagu.newpalapaterpopulermp3.AudioCacheSaver.broadcast.SAVED");
			filter.addAction("com.renmevex.gudanglagu.newpalapaterpopulermp3.AudioCacheSaver.broadcast.CANCELLED");
			filter.addAction("com.renmevex.gudanglagu.newpalapaterpopulermp3.AudioCacheSaver.broadcast.ERROR");
			filter.addCategory(Intent.CATEGORY_DEFAULT);
			saverReceiver = new AudioCacheSaverReceiver(this);
			if (saverReceiver != null) {
				registerAppReceiver(saverReceiver, filter);
				// Registering the saver receiver starts with no save in flight, since no earlier
				// reply could be matched anyway.
				saving = false;
				savingFile = "";
			}
		}
		if (loaderReceiver == null) {
			IntentFilter filter = new IntentFilter("com.renmevex.gudanglagu.newpalapaterpopulermp3.AudioCacheLoader.broadcast.LOADED");
			filter.addAction("com.renmevex.gudanglagu.newpalapaterpopulermp3.AudioCacheLoader.broadcast.CANCELLED");
			filter.addAction("com.renmevex.gudanglagu.newpalapaterpopulermp3.AudioCacheLoader.broadcast.ERROR");
			filter.addCategory(Intent.CATEGORY_DEFAULT);
			loaderReceiver = new AudioCacheLoaderReceiver(this);
			if (loaderReceiver != null) {
				registerAppReceiver(loaderReceiver, filter);
				// Loading state likewise starts empty, so the first loadCache for any file goes
				// through.
				loading = false;
				loadingFile = "";
			}
		}
	}
	
	@Override
	public void onDestroy() {
		// Receivers are unregistered before the final save. The saver's reply to that save
		// therefore reaches no receiver here.
		if (downloaderReceiver != null) {
			this.unregisterReceiver(downloaderReceiver);
			downloaderReceiver = null;
		}
		if (saverReceiver != null) {
			this.unregisterReceiver(saverReceiver);
			saverReceiver = null;
			saving = false;
			savingFile = "";
		}
		if (loaderReceiver != null) {
			this.unregisterReceiver(loaderReceiver);
			loaderReceiver = null;
			loading = false;
			loadingFile = "";
		}
		// savingFile was just reset to "", so the duplicate check cannot block this save. If no
		// file was ever loaded, loadedFile is "" and nothing is saved.
		startSaving(loadedFile);
		if (cache != null) {
			// The listener is detached before cache is dropped, so the map no longer calls back
			// into this service.
			cache.setListener(null);
		}
		cache = null;
	}
	
	/**
	 * Each broadcast helper builds an implicit intent with the DEFAULT category and one of the
	 * AudioCache actions. The download-related helpers carry the URI and target path; this one
	 * also passes the autoplay flag on from the request.
	 */
	void broadcastDownloaded(String uri, String path, boolean autoplay) {
		Intent intent = new Intent();
		intent.setAction(AudioCacheBroadcastDownloaded);
		intent.addCategory(Intent.CATEGORY_DEFAULT);
		intent.putExtra(AudioCacheExtraFromUri, uri);
		intent.putExtra(AudioCacheExtraToPath, path);
		intent.putExtra(AudioCacheExtraAutoPlay, autoplay);
		sendBroadcast(intent);
	}
	
	/**
	 * vfile goes in the FILE extra and value in ERROR_MESSAGE.
	 */
	void broadcastErrorMessage(String vfile, String value) {
		// send a broadcast to report an error
		Intent intent = new Intent();
		intent.setAction(AudioCacheBroadcastError);
		intent.addCategory(Intent.CATEGORY_DEFAULT);
		intent.putExtra(AudioCacheExtraErrorMessage, value);
		intent.putExtra(AudioCacheExtraFile, vfile);
		sendBroadcast(intent);
	}
	
	void broadcastDownloading(String uri, String path) {
		Intent intent = new Intent();
		intent.setAction(AudioCacheBroadcastDownloading);
		intent.addCategory(Intent.CATEGORY_DEFAULT);
		intent.putExtra(AudioCacheExtraFromUri, uri);
		intent.putExtra(AudioCacheExtraToPath, path);
		sendBroadcast(intent);
	}
	
	void broadcastStatusChange(String file, CacheState status) {
		// send a broadcast to indicate a status change has occurred
		Intent intent = new Intent();
		intent.setAction(AudioCacheBroadcastStatusChange);
		intent.addCategory(Intent.CATEGORY_DEFAULT);
		intent.putExtra(AudioCacheExtraStatus, status.name());
		intent.putExtra(AudioCacheExtraFile, file);
		sendBroadcast(intent);
	}
	
	void broadcastErrorFile(String file) {
		// send a broadcast to report an error
		Intent intent = new Intent();
		intent.setAction(AudioCacheBroadcastError);
		intent.addCategory(Intent.CATEGORY_DEFAULT);
		intent.putExtra(AudioCacheExtraFile, file);
		sendBroadcast(intent);
	}

	/**
	 * Same action as broadcastErrorFile, but with an empty FILE extra. Receivers use it when no
	 * file or message is available.
	 */
	void broadcastError() {
		// send a broadcast to report an error
		Intent intent = new Intent();
		intent.setAction(AudioCacheBroadcastError);
		intent.addCategory(Intent.CATEGORY_DEFAULT);
		intent.putExtra(AudioCacheExtraFile, "");
		sendBroadcast(intent);
	}

	/**
	 * Cancelled, loaded and saved put the cache filename in the FILENAME extra, not FILE.
	 */
	void broadcastCancelled(String vfile) {
		// send a broadcast to indicate the operation was cancelled
		Intent intent = new Intent();
		intent.setAction(AudioCacheBroadcastCancelled);
		intent.addCategory(Intent.CATEGORY_DEFAULT);
		intent.putExtra(AudioCacheExtraFilename, vfile);
		sendBroadcast(intent);
	}

	void broadcastLoaded(String vfile) {
		// send a broadcast to indicate the cache was loaded
		Intent intent = new Intent();
		intent.setAction(AudioCacheBroadcastLoaded);
		intent.addCategory(Intent.CATEGORY_DEFAULT);
		intent.putExtra(AudioCacheExtraFilename, vfile);
		sendBroadcast(intent);
	}

	void broadcastSaved(String vfile) {
		// send a broadcast to indicate the cache was saved
		Intent intent = new Intent();
		intent.setAction(AudioCacheBroadcastSaved);
		intent.addCategory(Intent.CATEGORY_DEFAULT);
		intent.putExtra(AudioCacheExtraFilename, vfile);
		sendBroadcast(intent);	
	}

	void broadcastDeleted(String uri, String path) {
		Intent intent = new Intent();
		intent.setAction(AudioCacheBroadcastDeleted);
		intent.addCategory(Intent.CATEGORY_DEFAULT);
		intent.putExtra(AudioCacheExtraFromUri, uri);
		intent.putExtra(AudioCacheExtraToPath, path);
		sendBroadcast(intent);
	}
	
	/**
	 * Skips an empty name, a null cache, or a file already being loaded. If the file is the
	 * pending one, pendingFile is cleared. Example: with pendingFile "b.dat", loadCache("b.dat")
	 * starts the loader and leaves pendingFile "".
	 */
	void loadCache(String filename) {
		if (filename != null && filename.length() > 0 && cache != null && !filename.equals(loadingFile)) {
			Intent intent = new Intent(this, AudioCacheLoader.class);
			intent.putExtra(AudioCacheExtraFilename, filename);
			loading = true;
			loadingFile = filename;
			startService(intent);
			if (filename.equals(pendingFile))
				pendingFile = "";
		}
	}

	/**
	 * Has three outcomes. With nothing loaded, the file is loaded at once. With a different file
	 * loaded, say "a.dat" loaded and "b.dat" requested, b.dat becomes pending and a.dat is saved;
	 * the saver receiver then loads b.dat on SAVED, CANCELLED or ERROR. Requesting the file
	 * already loaded only clears any pending file.
	 */
	public void setPendingLoad(String filename) {
		if (filename != null && filename.length() > 0) {
			if (loadedFile == null || loadedFile.length() == 0) {
				loadCache(filename);
			} else if (!filename.equals(loadedFile)) {
				// save the current cache first; the pending file is loaded once saving ends
				pendingFile = filename;
				startSaving(loadedFile);
			} else
				pendingFile = "";
		}
	}

	/**
	 * Returns false when the cache is null, the URI is empty, NetworkUtils reports offline, or the
	 * item is not downloaded. Otherwise it returns true, even when the stored path is empty and
	 * nothing happens.
	 */
	public boolean deleteCachedFile(String uri) {
		boolean result = true;
		if (cache != null && uri != null && uri.length() > 0 && NetworkUtils.isOnline()) {
			if (isDownloaded(uri)) {
				final String path = getPath(uri);
				if (path != null && path.length() > 0) {
					File file = new File(path);
					if (file.exists()) {
						// An existing file is handed to FileCheckTask, which runs asynchronously
						// with a callback that holds the URI and path. The result is therefore not
						// known when this method returns.
						FileCheckCallback callback = new FileCheckCallback(this, uri, path);
						FileCheckTask task = new FileCheckTask(callback);
						task.execute(path);	
					} else {
						// The file is already gone, so the record is reset at once: no longer
						// playable, and back to READY.
						setPlayable(uri, false);
						setStatus(uri, CacheState.READY);
					}
				}
			} else
				result = false;
		} else
			result = false;
		return result;
	}
	
	/**
	 * Returns true if a download was started or the item is already cached, and false for an empty
	 * URI, a null cache, or being offline.
	 */
	public boolean requestDownload(String uri, boolean override, boolean autoPlay) {
		boolean result = true;
		if (cache != null && uri != null && uri.length() > 0) {
			// Without override, a downloaded item whose file still exists is marked READY and
			// announced as ALREADY_IN_CACHE, with no network access. If the file is missing,
			// control falls through and the item is downloaded again.
			if (!override) {
				if (cache.isDownloaded(uri)) {
					final String path = cache.getPath(uri);
					File file = new File(path);
					if (file.exists()) {
						cache.setStatus(uri, CacheState.READY);
						final Intent mintent = new Intent();
						mintent.setAction(AudioCacheBroadcastAlreadyInCache);
						mintent.addCategory(Intent.CATEGORY_DEFAULT);
						mintent.putExtra(AudioCacheExtraFromUri, uri);
						mintent.putExtra(AudioCacheExtraToPath, path);
						mintent.putExtra(AudioCacheExtraAutoPlay, autoPlay);
						sendBroadcast(mintent);
						return true;
					}
				}
			}
			if (NetworkUtils.isOnline()) {
				// The item is marked QUEUED before the downloader starts. mkdirs makes sure the
				// cache directory exists. The target path is stored in the record, so the TO_PATH
				// extra is read back from the cache.
				cache.setStatus(uri, CacheState.QUEUED);
				File dir = new File(getCachePath());
				dir.mkdirs();
				String path = cache.makeTargetPath(uri);
				cache.setPath(uri, path);
				Intent intent = new Intent(this, FileDownloader.class);
				intent.putExtra(AudioCacheExtraFromUri, uri);
				intent.putExtra(AudioCacheExtraToPath, cache.getPath(uri));
				intent.putExtra("com.renmevex.gudanglagu.newpalapaterpopulermp3.extra.ACCEPT_HEADER", "audio/*");
				intent.putExtra(AudioCacheExtraAutoPlay, autoPlay);
				intent.putExtra(AudioCacheExtraOverwrite,false);
				ArrayList<String> banned = new ArrayList<String>();
				banned.add("text/html");
				intent.putStringArrayListExtra("com.renmevex.gudanglagu.newpalapaterpopulermp3.extra.UNACCEPTABLE_MIME_TYPES",banned);
				startService(intent);
			} else 
				result = false;
		} else 
			result = false;
		return result;
	}
	
	public void cancelDownload(String uri) {
		// Only a DOWNLOADING item makes the downloader receive a CANCEL action, through an
		// explicit intent. QUEUED and every other status are left as they are here. The CANCELLED
		// status is set later, when FileDownloader's broadcast arrives.
		if (cache != null && uri != null && uri.length() > 0) {
			CacheState status = cache.getStatus(uri);
			if (status != CacheState.QUEUED) {
				if (status == CacheState.DOWNLOADING) {
					Intent intent = new Intent("com.renmevex.gudanglagu.newpalapaterpopulermp3.FileDownloader.action.CANCEL", null, getApplicationContext(), FileDownloader.class);
					intent.putExtra(AudioCacheExtraFromUri, uri);
					startService(intent);
				}
			}
		}
	}
	
	/**
	 * Keeps the playback position of a cached track with its record, so it is saved with the cache.
	 */
	public void savePosition(String uri, int position) {
		// Nothing is stored when contains is false, including when the cache is null.
		if (contains(uri))
			getItem(uri).position = position;
	}
	
	/**
	 * Frees the cache record of uri: its file is deleted unless keepFile, and the record is no
	 * longer playable and READY again.
	 */
	public void release(String uri, boolean keepFile) {
		// With keepFile false, the file at the stored path is deleted before the record is reset.
		if (!keepFile)
			new File(getPath(uri)).delete();
		setPlayable(uri, false);
		setStatus(uri, CacheState.READY);
	}
	
	/**
	 * True requests the download of uri; false takes a QUEUED record off the queue, back to READY.
	 */
	public void setDownload(String uri, boolean download, boolean autoPlay) {
		// A download requested here never overrides a file that is already cached.
		if (download)
			requestDownload(uri, false, autoPlay);
		else if (getStatus(uri) == CacheState.QUEUED)
			setStatus(uri, CacheState.READY);
	}
	
	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// START and SET_ITEM only cause the service to be started. Unrecognised actions fall
		// through to START_NOT_STICKY, so the system does not recreate the service after killing
		// it.
		final String action = intent.getAction();
		if (action.equals(AudioCacheServiceActionStart)) {
			// nothing more to do
		} else if (action.equals(AudioCacheServiceActionSaveCache)) {
			// persist the download cache data
			String filename = intent.getStringExtra(AudioCacheExtraFilename);
			if (filename == null || filename.length() == 0)
				filename = AudioCacheServiceDefaultFilename;
			startSaving(filename);
		} else if (action.equals(AudioCacheServiceActionLoadCache)) {
			// load the download cache data
			String filename = intent.getStringExtra(AudioCacheExtraFilename);
			if (filename == null || filename.length() == 0)
				filename = AudioCacheServiceDefaultFilename;
			loadCache(filename);
		} else if (action.equals(AudioCacheServiceActionSetItem)) {
			// nothing to do
		} else if (action.equals(AudioCacheServiceActionDownload)) {
			// The override and autoplay flags default to false when the intent lacks them.
			String uri = intent.getStringExtra(AudioCacheExtraFromUri);
			boolean override = intent.getBooleanExtra(AudioCacheExtraOverwrite, false);
			boolean autoPlay = intent.getBooleanExtra(AudioCacheExtraAutoPlay, false);
			requestDownload(uri, override, autoPlay);
		} else if (action.equals(AudioCacheServiceActionDelete)) {
			String uri = intent.getStringExtra(AudioCacheExtraFromUri);
			deleteCachedFile(uri);
		}
		return Service.START_NOT_STICKY;
	}

	/**
	 * Turns FileDownloader broadcasts into cache status changes and AudioCache broadcasts. A
	 * broadcast whose URI is empty or not in the cache is ignored.
	 */
	public static class FileDownloaderReceiver extends BroadcastReceiver {
		final AudioCacheService service;

		public FileDownloaderReceiver(AudioCacheService service) {
			this.service = service;
		}

		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if ("com.renmevex.gudanglagu.newpalapaterpopulermp3.FileDownloader.broadcast.DOWNLOADING".equals(action)) {
				final String uri = intent.getStringExtra("com.renmevex.gudanglagu.newpalapaterpopulermp3.extra.FROM_URI");
				if ((uri != null) && (uri.length() > 0) && (service.cache.contains(uri))) {
					final String path = intent.getStringExtra("com.renmevex.gudanglagu.newpalapaterpopulermp3.extra.TO_PATH");
					// The status becomes DOWNLOADING and the event is re-announced with the
					// downloader's target path.
					service.cache.setStatus(uri, CacheState.DOWNLOADING);
					service.broadcastDownloading(uri, path);
				}
			}
			if ("com.renmevex.gudanglagu.newpalapaterpopulermp3.FileDownloader.broadcast.DOWNLOADED".equals(action)) {
				final String uri = intent.getStringExtra("com.renmevex.gudanglagu.newpalapaterpopulermp3.extra.FROM_URI");
				if ((uri != null) && (uri.length() > 0) && (service.cache.contains(uri))) {
					final String path = intent.getStringExtra("com.renmevex.gudanglagu.newpalapaterpopulermp3.extra.TO_PATH");
					// The item is made playable and then marked DOWNLOADED. The autoplay flag
					// makes a round trip: requestDownload passes it to FileDownloader, whose
					// broadcast brings it back here.
					service.cache.setPlayable(uri, true);
					service.cache.setStatus(uri, CacheState.DOWNLOADED);
					final boolean autoPlay = intent.getBooleanExtra("com.renmevex.gudanglagu.newpalapaterpopulermp3.extra.AUTOPLAY", false);
					service.broadcastDownloaded(uri, path, autoPlay);
				}
			} else if ("com.renmevex.gudanglagu.newpalapaterpopulermp3.FileDownloader.broadcast.CANCELLED".equals(action)) {
				String uri = intent.getStringExtra("com.renmevex.gudanglagu.newpalapaterpopulermp3.extra.FROM_URI");
				if ((uri != null) && (uri.length() > 0) && (service.cache.contains(uri))) {
					// A cancelled download changes only the status; no AudioCache broadcast is
					// sent.
					service.cache.setStatus(uri, CacheState.CANCELLED);
				}
			} else if ("com.renmevex.gudanglagu.newpalapaterpopulermp3.FileDownloader.broadcast.ERROR".equals(action)) {
				String uri = intent.getStringExtra("com.renmevex.gudanglagu.newpalapaterpopulermp3.extra.FROM_URI");
				if ((uri != null) && (uri.length() > 0) && (service.cache.contains(uri))) {
					// The status becomes ERROR. A non-empty message is passed to
					// broadcastErrorFile, which puts it in the FILE extra; otherwise
					// broadcastError sends an empty FILE.
					service.cache.setStatus(uri, CacheState.ERROR);
					String message = intent.getStringExtra("com.renmevex.gudanglagu.newpalapaterpopulermp3.extra.ERROR_MESSAGE");
					if ((message != null) && (message.length() > 0)) {
						service.broadcastErrorFile(message);
					} else {
						service.broadcastError();
					}
				}
			}
		}
	}

	/**
	 * Accepts AudioCacheSaver replies only for the file in savingFile. Each of the three outcomes
	 * re-announces the result, clears the saving state, and then starts any pending load. A
	 * pending load therefore goes ahead even when the save was cancelled or failed.
	 */
	public static class AudioCacheSaverReceiver extends BroadcastReceiver {
		final AudioCacheService service;

		public AudioCacheSaverReceiver(AudioCacheService service) {
			this.service = service;
		}

		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if ("com.renmevex.gudanglagu.newpalapaterpopulermp3.AudioCacheSaver.broadcast.SAVED".equals(action)) {
				String filename = intent.getStringExtra("com.renmevex.gudanglagu.newpalapaterpopulermp3.extra.FILENAME");
				if ((filename != null) && (filename.equals(this.service.savingFile))) {
					this.service.broadcastSaved(filename);
					this.service.saving = false;
					this.service.savingFile = "";
					if ((this.service.pendingFile != null) && (this.service.pendingFile.length() > 0)) {
						// savingFile is cleared before this call, and loadCache itself already
						// clears pendingFile for the file it starts.
						this.service.loadCache(this.service.pendingFile);
						this.service.pendingFile = "";
					}
				}
			} else if ("com.renmevex.gudanglagu.newpalapaterpopulermp3.AudioCacheSaver.broadcast.CANCELLED".equals(action)) {
				String filename = intent.getStringExtra("com.renmevex.gudanglagu.newpalapaterpopulermp3.extra.FILENAME");
				if ((filename != null) && (filename.equals(this.service.savingFile))) {
					this.service.broadcastCancelled(filename);
					this.service.saving = false;
					this.service.savingFile = "";
					if ((this.service.pendingFile != null) && (this.service.pendingFile.length() > 0)) {
						this.service.loadCache(this.service.pendingFile);
						this.service.pendingFile = "";
					}
				}
			} else if ("com.renmevex.gudanglagu.newpalapaterpopulermp3.AudioCacheSaver.broadcast.ERROR".equals(action)) {
				String filename = intent.getStringExtra("com.renmevex.gudanglagu.newpalapaterpopulermp3.extra.FILENAME");
				if ((filename != null) && (filename.equals(this.service.savingFile))) {
					this.service.broadcastError();
					this.service.saving = false;
					this.service.savingFile = "";
					if ((this.service.pendingFile != null) && (this.service.pendingFile.length() > 0)) {
						this.service.loadCache(this.service.pendingFile);
						this.service.pendingFile = "";
					}
				}
			}
		}
	}

	/**
	 * Accepts AudioCacheLoader replies only for the file in loadingFile. Only LOADED changes the
	 * cache and loadedFile. CANCELLED and ERROR keep the previous cache and loadedFile, and just
	 * clear the loading state.
	 */
	public static class AudioCacheLoaderReceiver extends BroadcastReceiver {
		final AudioCacheService service;

		public AudioCacheLoaderReceiver(AudioCacheService service) {
			this.service = service;
		}

		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if ("com.renmevex.gudanglagu.newpalapaterpopulermp3.AudioCacheLoader.broadcast.LOADED".equals(action)) {
				String filename = intent.getStringExtra("com.renmevex.gudanglagu.newpalapaterpopulermp3.extra.FILENAME");
				if ((filename != null) && (filename.equals(this.service.loadingFile))) {
					// loadedFile now names the new map, so later saves and setPendingLoad compare
					// against it.
					this.service.loadedFile = filename;
					// The map parcelled by the loader replaces the whole cache. Records held only
					// in the previous map are no longer reachable through this service.
					this.service.cache = (AudioCacheMap) intent.getParcelableExtra("com.renmevex.gudanglagu.newpalapaterpopulermp3.extra.AUDIO_CACHE");
					if (filename.equals(this.service.pendingFile)) {
						this.service.pendingFile = "";
					}
					// The loaded map gets a CacheLoadListener built from this receiver, in place
					// of the ServiceCacheListener set in onCreate.
					this.service.cache.setListener(new CacheLoadListener(this));
					this.service.broadcastLoaded(filename);
					this.service.loading = false;
					this.service.loadingFile = "";
				}
			} else if ("com.renmevex.gudanglagu.newpalapaterpopulermp3.AudioCacheLoader.broadcast.CANCELLED".equals(action)) {
				String filename = intent.getStringExtra("com.renmevex.gudanglagu.newpalapaterpopulermp3.extra.FILENAME");
				if ((filename != null) && (filename.equals(this.service.loadingFile))) {
					this.service.broadcastCancelled(filename);
					this.service.loading = false;
					this.service.loadingFile = "";
				}
			} else if ("com.renmevex.gudanglagu.newpalapaterpopulermp3.AudioCacheLoader.broadcast.ERROR".equals(action)) {
				String filename = intent.getStringExtra("com.renmevex.gudanglagu.newpalapaterpopulermp3.extra.FILENAME");
				if ((filename != null) && (filename.equals(this.service.loadingFile))) {
					this.service.broadcastError();
					this.service.loading = false;
					this.service.loadingFile = "";
				}
			}
		}
	}
}
