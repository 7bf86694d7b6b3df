package com.renmevex.gudanglagu.newpalapaterpopulermp3;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Handles AudioCacheLoader results. A broadcast whose filename is not the one currently loading is
 * ignored, so a stale result cannot replace the cache.
 */
public class AudioCacheService$AudioCacheLoaderReceiver extends BroadcastReceiver {
    final AudioCacheService service;

    public AudioCacheService$AudioCacheLoaderReceiver(AudioCacheService service) {
        this.service = service;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        if ("com.renmevex.gudanglagu.newpalapaterpopulermp3.AudioCacheLoader.broadcast.LOADED".equals(action)) {
            String filename = intent.getStringExtra("com.renmevex.gudanglagu.newpalapaterpopulermp3.extra.FILENAME");
            if ((filename != null) && (filename.equals(this.service.loadingFile))) {
                // loadedFile is set first, so a later setPendingLoad or onDestroy saves back to
                // this file.
                this.service.loadedFile = filename;
                this.service.cache = (AudioCacheMap) intent.getParcelableExtra("com.renmevex.gudanglagu.newpalapaterpopulermp3.extra.AUDIO_CACHE");
                if (filename.equals(this.service.pendingFile)) {
                    this.service.pendingFile = "";
                }
                // The listener is attached again because the loaded map is a different instance
                // from the one set up in onCreate.
                this.service.cache.setListener(new CacheLoadListener(this));
                this.service.broadcastLoaded(filename);
                this.service.loading = false;
                this.service.loadingFile = "";
            }
        } else if ("com.renmevex.gudanglagu.newpalapaterpopulermp3.AudioCacheLoader.broadcast.CANCELLED".equals(action)) {
            String filename = intent.getStringExtra("com.renmevex.gudanglagu.newpalapaterpopulermp3.extra.FILENAME");
            if ((filename != null) && (filename.equals(this.service.loadingFile))) {
                // On cancel or error, only the loading flags are cleared. The previous cache and
                // loadedFile are kept.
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
