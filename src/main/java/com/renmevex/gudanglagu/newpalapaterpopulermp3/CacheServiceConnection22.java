/*
 * Stores the bound cache service and its bound flag on the activity and queues loading of the
 * Audio106218_cache.dat state file. On disconnect, the flag and the reference are cleared.
 */
package com.renmevex.gudanglagu.newpalapaterpopulermp3;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

final class CacheServiceConnection22 implements ServiceConnection {

    final Audio106217 activity;

    CacheServiceConnection22(Audio106217 audio) {
        activity = audio;
    }

    @Override
    public final void onServiceConnected(ComponentName name, IBinder service) {
        activity.cacheService = (AudioCacheService) ((ServiceBinder) service).getService();
        activity.cacheServiceBound = true;
        activity.cacheService.setPendingLoad("Audio106218_cache.dat");
    }

    @Override
    public final void onServiceDisconnected(ComponentName name) {
        activity.cacheServiceBound = false;
        // With this null, CacheRefreshTask skips all of its work, since it checks cacheService
        // before doing anything.
        activity.cacheService = null;
    }
}
