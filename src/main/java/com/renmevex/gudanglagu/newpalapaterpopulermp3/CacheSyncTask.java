/*
 * Brings the cache service's per-item state in line with the activity's playlist on a background
 * thread, and returns whether anything changed. With a bound audio service it marks cached items
 * unplayable, stops items left playing or streaming that are not the current track, and copies the
 * player's state onto the current track. Without one, only the playable check runs. Cancellation
 * is checked between items and stops the adapter refresh.
 */
package com.renmevex.gudanglagu.newpalapaterpopulermp3;

import android.os.AsyncTask;
import android.widget.BaseAdapter;

final class CacheSyncTask extends AsyncTask {

	Audio106217 activity;

	@Override
	protected final Object doInBackground(Object[] params) {
		boolean result = false;
		// With no playlist or no cache service the result stays false.
		if ( activity.playlist != null && activity.cacheService != null ) {
			boolean idle = CacheConditions.isIdle();
			boolean checkDownloadSize = CacheConditions.shouldCheckDownloadSize();
			if ( activity.audioService != null ) {
				// tracking is true only when the service holds this same playlist; otherwise
				// current is AudioItem.empty() and every later current-track check also requires
				// tracking.
				boolean tracking = activity.playlist.isSamePlaylist( activity.audioService.getPlaylist() );
				AudioItem current = tracking ? activity.audioService.getCurrentItem() : AudioItem.empty();
				int len = activity.playlist.size();
				for ( int i = 0; i < len && !isCancelled(); i++ ) {
					AudioItem item = activity.playlist.getItem(i);
					if ( item != null ) {
						String itemId = item.getUri();
						boolean isCurrent = item.isSameAs( current );
						if ( activity.cacheService.contains( itemId ) ) {
							CacheItem cacheItem = activity.cacheService.getItem( itemId );
							if ( cacheItem.isCached() ) {
								// A cached item becomes unplayable when the cache conditions are
								// not idle, or when the activity no longer reports it cached.
								if ( !idle || !activity.isCached( itemId ) ) {
									activity.cacheService.setPlayable( itemId, false );
									result = true;
								}
							}
							CacheState state = cacheItem.getState();
							// When download sizes are checked, a queued downloadable item with
							// incomplete download info has its download turned off, and the stop
							// branch below is skipped for it.
							if ( checkDownloadSize && state == CacheState.QUEUED ) {
								if ( item.isDownloadable() ) {
									if ( !item.getDownloadInfo().isComplete() ) {
										activity.cacheService.setDownload( item.getUri(), false, false );
									}
								}
							} else if ( ( state == CacheState.PLAYING || state == CacheState.STREAMING ) && ( !tracking || !isCurrent ) ) {
								// For example, after a switch to another track, the previous track
								// still marked PLAYING is reset to STOPPED.
								activity.cacheService.setStatus( itemId, CacheState.STOPPED );
								result = true;
							}
						}
						// The current track's status follows the player as streaming, playing or
						// paused; any other player state leaves it unchanged.
						if ( tracking && isCurrent ) {
							if ( activity.audioService.isPlaying() ) {
								if ( activity.audioService.isStreaming() ) {
									activity.cacheService.setStatus( itemId, CacheState.STREAMING );
									result = true;
								} else {
									activity.cacheService.setStatus( itemId, CacheState.PLAYING );
									result = true;
								}
							} else if ( activity.audioService.isPaused() ) {
								activity.cacheService.setStatus( itemId, CacheState.PAUSED );
								result = true;
							}
						}
					}
				}
			} else {
				int len = activity.playlist.size();
				for ( int i = 0; i < len && !isCancelled(); i++ ) {
					AudioItem item = activity.playlist.getItem(i);
					if ( item != null ) {
						String itemId = item.getUri();
						if ( activity.cacheService.contains( itemId ) ) {
							CacheItem cacheItem = activity.cacheService.getItem( itemId );
							if ( cacheItem.isCached() ) {
								if ( !idle || !activity.isCached( itemId ) ) {
									activity.cacheService.setPlayable( itemId, false );
									result = true;
								}
							}
						}
					}
				}
			}
		}
		// Boxed because the raw AsyncTask returns Object; onPostExecute casts it back.
		return new Boolean( result );
	}

	@Override
	protected final void onCancelled() {}

	@Override
	protected final void onPostExecute(Object result) {
		Boolean boolResult = (Boolean) result;
		// The empty statement means a cancelled run or a false result does nothing; only a true
		// result refreshes the list.
		if ( isCancelled() || !boolResult );
		else {
			BaseAdapter listAdapter = (BaseAdapter) activity.getListAdapter();
			if ( listAdapter != null ) {
				listAdapter.notifyDataSetChanged();
			}
		}
	}

}
