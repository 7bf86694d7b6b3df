package com.renmevex.gudanglagu.newpalapaterpopulermp3;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Maps FileDownloader broadcasts onto item status and rebroadcasts some of them. A broadcast for a
 * uri the cache does not hold is ignored.
 */
public class AudioCacheService$FileDownloaderReceiver extends BroadcastReceiver {
    final AudioCacheService service;

    public AudioCacheService$FileDownloaderReceiver(AudioCacheService service) {
        this.service = service;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        if ("com.renmevex.gudanglagu.newpalapaterpopulermp3.FileDownloader.broadcast.DOWNLOADING".equals(action)) {
            final String uri = intent.getStringExtra("com.renmevex.gudanglagu.newpalapaterpopulermp3.extra.FROM_URI");
            if ((uri != null) && (uri.length() > 0) && (service.cache.contains(uri))) {
                final String path = intent.getStringExtra("com.renmevex.gudanglagu.newpalapaterpopulermp3.extra.TO_PATH");
                service.cache.setStatus(uri, CacheState.DOWNLOADING);
                service.broadcastDownloading(uri, path);
            }
        }
        // This is a plain if rather than else if. The actions differ, so at most one branch runs
        // for a given broadcast.
        if ("com.renmevex.gudanglagu.newpalapaterpopulermp3.FileDownloader.broadcast.DOWNLOADED".equals(action)) {
            final String uri = intent.getStringExtra("com.renmevex.gudanglagu.newpalapaterpopulermp3.extra.FROM_URI");
            if ((uri != null) && (uri.length() > 0) && (service.cache.contains(uri))) {
                final String path = intent.getStringExtra("com.renmevex.gudanglagu.newpalapaterpopulermp3.extra.TO_PATH");
                // Playable is set together with DOWNLOADED; deleteCachedFile clears it again when
                // the file is gone.
                service.cache.setPlayable(uri, true);
                service.cache.setStatus(uri, CacheState.DOWNLOADED);
                final boolean autoPlay = intent.getBooleanExtra("com.renmevex.gudanglagu.newpalapaterpopulermp3.extra.AUTOPLAY", false);
                service.broadcastDownloaded(uri, path, autoPlay);
            }
        } else if ("com.renmevex.gudanglagu.newpalapaterpopulermp3.FileDownloader.broadcast.CANCELLED".equals(action)) {
            String uri = intent.getStringExtra("com.renmevex.gudanglagu.newpalapaterpopulermp3.extra.FROM_URI");
            if ((uri != null) && (uri.length() > 0) && (service.cache.contains(uri))) {
                // A cancel only updates the status; no broadcast is sent from here.
                service.cache.setStatus(uri, CacheState.CANCELLED);
            }
        } else if ("com.renmevex.gudanglagu.newpalapaterpopulermp3.FileDownloader.broadcast.ERROR".equals(action)) {
            String uri = intent.getStringExtra("com.renmevex.gudanglagu.newpalapaterpopulermp3.extra.FROM_URI");
            if ((uri != null) && (uri.length() > 0) && (service.cache.contains(uri))) {
                service.cache.setStatus(uri, CacheState.ERROR);
                String message = intent.getStringExtra("com.renmevex.gudanglagu.newpalapaterpopulermp3.extra.ERROR_MESSAGE");
                // An absent or empty message falls back to the generic error broadcast with an
                // empty FILE.
                if ((message != null) && (message.length() > 0)) {
                    service.broadcastErrorFile(message);
                } else {
                    service.broadcastError();
                }
            }
        }
    }
}
