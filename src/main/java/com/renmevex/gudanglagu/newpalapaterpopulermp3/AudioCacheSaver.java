package com.renmevex.gudanglagu.newpalapaterpopulermp3;

import android.app.IntentService;
import android.content.Intent;

import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Writes the AUDIO_CACHE map as JSON to the file FILENAME in the app's files directory and
 * broadcasts AudioCacheSaver.broadcast.SAVED, or ERROR when the file cannot be written.
 */
public class AudioCacheSaver extends IntentService {

    public AudioCacheSaver() {
        super("AudioCacheSaver");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        String filename = intent.getStringExtra(AudioCacheService.AudioCacheExtraFilename);
        AudioCacheMap map = intent.getParcelableExtra(AudioCacheService.AudioCacheExtraAudioCache);
        String status = "SAVED";
        try {
            FileOutputStream out = openFileOutput(filename, MODE_PRIVATE);
            try {
                out.write(map.toJson().getBytes("UTF-8"));
            } finally {
                out.close();
            }
        } catch (IOException e) {
            status = "ERROR";
        }
        Intent result = new Intent("com.renmevex.gudanglagu.newpalapaterpopulermp3.AudioCacheSaver.broadcast." + status);
        result.addCategory(Intent.CATEGORY_DEFAULT);
        result.setPackage(getPackageName());
        result.putExtra(AudioCacheService.AudioCacheExtraFilename, filename);
        sendBroadcast(result);
    }
}
