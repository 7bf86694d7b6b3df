package com.renmevex.gudanglagu.newpalapaterpopulermp3;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Handles AudioCacheSaver results for the file being saved. Whether the save succeeds, is
 * cancelled or fails, the saving flags are cleared and any file waiting from setPendingLoad is
 * then loaded.
 */
public class AudioCacheService$AudioCacheSaverReceiver extends BroadcastReceiver {
    final AudioCacheService service;

    public AudioCacheService$AudioCacheSaverReceiver(AudioCacheService service) {
        this.service = service;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        if ("com.renmevex.gudanglagu.newpalapaterpopulermp3.AudioCacheSaver.broadcast.SAVED".equals(action)) {
            String filename = intent.getStringExtra("com.renmevex.gudanglagu.newpalapaterpopulermp3.extra.FILENAME");
            if ((filename != null) && (filename.equals(this.service.savingFile))) {
                this.service.broadcastSaved(filename);
                // Saving flags must be cleared before loadCache runs, because a later startSaving
                // on the same name would otherwise be skipped.
                this.service.saving = false;
                this.service.savingFile = "";
                if ((this.service.pendingFile != null) && (this.service.pendingFile.length() > 0)) {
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
            // A failed save still lets the pending load go ahead, so the unsaved cache is
            // replaced.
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
