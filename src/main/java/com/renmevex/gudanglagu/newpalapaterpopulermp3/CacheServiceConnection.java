/*
 * Ties the activity to the cache service: on connect it stores the service, marks it bound and
 * loads the cache file; on disconnect it clears both.
 */
package com.renmevex.gudanglagu.newpalapaterpopulermp3;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

final class CacheServiceConnection implements ServiceConnection {

	final Audio106217 activity;

	CacheServiceConnection(Audio106217 audio) {
		activity = audio;
	}

	public final void onServiceConnected( ComponentName name, IBinder service ) {
		activity.cacheService = (AudioCacheService) ( (ServiceBinder) service ).getService();
		activity.cacheServiceBound = true;

		// The load must come after the service is assigned, since the reference only exists once
		// the binder has arrived.
		activity.cacheService.loadCache( "Audio106216_cache.dat" );
	}

	public final void onServiceDisconnected( ComponentName name ) {
		// The bound flag is cleared before the service reference is dropped.
		activity.cacheServiceBound = false;

		activity.cacheService = null;
	}

}
