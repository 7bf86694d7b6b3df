/*
 * Keeps one CacheItem per uri in a HashMap and serves the audio cache store from it. Setters go
 * through entry, which makes a record on first write, while getters fall back to
 * CacheItem.empty(), so reading an unknown uri never adds one. The whole map moves as a single
 * JSON string, into a parcel through writeToParcel and CREATOR and into a file through toJson and
 * fromJson. The listener is not part of that string, so a map rebuilt from either form starts with
 * none.
 */
package com.renmevex.gudanglagu.newpalapaterpopulermp3;

import android.os.BadParcelableException;
import android.os.Environment;
import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * The audio cache records, keyed by uri. It travels between the services as a parcel and is saved
 * to a file, both in the JSON form of toJson.
 */
public class AudioCacheMap implements AudioCacheStore, Parcelable {

    static final AudioCacheMap EMPTY = new AudioCacheMap();

    public static final Parcelable.Creator<AudioCacheMap> CREATOR = new Parcelable.Creator<AudioCacheMap>() {
        @Override
        public AudioCacheMap createFromParcel(Parcel in) {
            try {
                // Reads back the one string writeToParcel wrote; a JSONException becomes
                // BadParcelableException, so a garbled parcel fails to unparcel rather than giving
                // a partial map.
                return fromJson(in.readString());
            } catch (JSONException e) {
                throw new BadParcelableException(e);
            }
        }

        @Override
        public AudioCacheMap[] newArray(int size) {
            return new AudioCacheMap[size];
        }
    };

    /**
     * Keyed by the full uri string; package-visible so fromJson can fill it directly without going
     * through the setters or the listener.
     */
    final HashMap<String, CacheItem> items = new HashMap<String, CacheItem>();
    private CacheListener listener;

    public AudioCacheMap() {
    }

    /**
     * Reads a map written by toJson.
     */
    static AudioCacheMap fromJson(String text) throws JSONException {
        AudioCacheMap map = new AudioCacheMap();
        JSONObject json = new JSONObject(text);
        // Every top-level key is taken as a uri, and its value must be an object, or getJSONObject
        // throws and the whole map is dropped.
        for (Iterator<String> uris = json.keys(); uris.hasNext(); ) {
            String uri = uris.next();
            map.items.put(uri, new CacheItem(json.getJSONObject(uri)));
        }
        return map;
    }

    String toJson() {
        // The order of uris in the text follows HashMap iteration, so it is not fixed between
        // saves.
        HashMap<String, JSONObject> json = new HashMap<String, JSONObject>();
        for (Map.Entry<String, CacheItem> entry : this.items.entrySet()) {
            json.put(entry.getKey(), entry.getValue().toJson());
        }
        return new JSONObject(json).toString();
    }

    /**
     * The record of uri, made when the map does not hold it yet.
     */
    private CacheItem entry(String uri) {
        CacheItem item = this.items.get(uri);
        if (item == null) {
            item = new CacheItem();
            this.items.put(uri, item);
        }
        return item;
    }

    @Override
    public boolean contains(String uri) {
        return this.items.containsKey(uri);
    }

    @Override
    public CacheItem getItem(String uri) {
        CacheItem item = this.items.get(uri);
        // The empty record is returned but not stored, so contains stays false for that uri.
        return item != null ? item : CacheItem.empty();
    }

    @Override
    public void setPath(String uri, String path) {
        entry(uri).path = path;
    }

    @Override
    public boolean isDownloaded(String uri) {
        return getItem(uri).isCached();
    }

    @Override
    public void setPlayable(String uri, boolean playable) {
        entry(uri).playable = playable;
    }

    @Override
    public String getCachePath() {
        // Worked out again on each call from the external storage directory; it is not kept in the
        // JSON.
        return new File(Environment.getExternalStorageDirectory(), "Android/data/com.renmevex.gudanglagu.newpalapaterpopulermp3/cache/audio").getPath();
    }

    @Override
    public String getPath(String uri) {
        return getItem(uri).path;
    }

    @Override
    public void setDurationStatus(String uri, int duration, CacheState status) {
        // Duration is written before status, so a listener woken by the status change can already
        // read the new duration.
        setDuration(uri, duration);
        setStatus(uri, status);
    }

    /**
     * The listener hears only a status that differs from the one held.
     */
    @Override
    public void setStatus(String uri, CacheState status) {
        CacheItem item = entry(uri);
        if (item.status != status) {
            item.status = status;
            if (this.listener != null) {
                this.listener.onStatusChanged(uri, status);
            }
        }
    }

    @Override
    public void setDuration(String uri, int duration) {
        entry(uri).duration = duration;
    }

    @Override
    public String makeTargetPath(String uri) {
        // Only builds the path; the record is untouched until setPath stores it.
        return getCachePath() + "/" + getFileName(uri);
    }

    @Override
    public CacheState getStatus(String uri) {
        return getItem(uri).status;
    }

    /**
     * The whole uri with every character that is not a letter, digit, '.', '-' or '_' replaced by
     * '_', so different uris keep different files, e.g. "http___localhost_8000_a.mp3".
     */
    @Override
    public String getFileName(String uri) {
        return uri.replaceAll("[^A-Za-z0-9._-]", "_");
    }

    @Override
    public void setListener(CacheListener listener) {
        // One listener at a time; passing null silences setStatus, which checks for it.
        this.listener = listener;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(toJson());
    }
}
