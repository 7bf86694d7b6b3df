package com.renmevex.gudanglagu.newpalapaterpopulermp3;

import android.app.IntentService;
import android.content.Intent;

import org.json.JSONException;

import java.io.DataInputStream;
import java.io.IOException;

/**
 * Reads the cache map that AudioCacheSaver wrote to the file FILENAME and broadcasts
 * AudioCacheLoader.broadcast.LOADED with it in AUDIO_CACHE, or ERROR for a missing or garbled file.
 */
public class AudioCacheLoader extends IntentService {

    public AudioCacheLoader() {
        super("AudioCacheLoader");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        String filename = intent.getStringExtra(AudioCacheService.AudioCacheExtraFilename);
        Intent result = new Intent("com.renmevex.gudanglagu.newpalapaterpopulermp3.AudioCacheLoader.broadcast.ERROR");
        try {
            byte[] data = new byte[(int) getFileStreamPath(filename).length()];
            DataInputStream in = new DataInputStream(openFileInput(filename));
            try {
                in.readFully(data);
            } finally {
                in.close();
            }
            result.putExtra(AudioCacheService.AudioCacheExtraAudioCache, AudioCacheMap.fromJson(new String(data, "UTF-8")));
            result.setAction("com.renmevex.gudanglagu.newpalapaterpopulermp3.AudioCacheLoader.broadcast.LOADED");
        } catch (IOException | JSONException | IllegalArgumentException e) {
            // the file is missing or is not a saved cache map: ERROR stays the action
        }
        result.addCategory(Intent.CATEGORY_DEFAULT);
        result.setPackage(getPackageName());
        result.putExtra(AudioCacheService.AudioCacheExtraFilename, filename);
        sendBroadcast(result);
    }
}
