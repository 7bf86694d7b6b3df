package com.renmevex.gudanglagu.newpalapaterpopulermp3;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;

/**
 * One record of the audio cache: the path of the uri's file, its status, whether the file is there
 * to play, and the track's duration and saved playback position.
 */
final class CacheItem {

    String path = "";
    CacheState status = CacheState.NONE;
    boolean playable;
    int duration;
    int position;

    CacheItem() {
    }

    /**
     * Reads a record written by toJson; an unknown status name throws IllegalArgumentException.
     */
    CacheItem(JSONObject json) throws JSONException {
        this.path = json.getString("path");
        this.status = CacheState.valueOf(json.getString("status"));
        this.playable = json.getBoolean("playable");
        this.duration = json.getInt("duration");
        this.position = json.getInt("position");
    }

    /**
     * A record for a uri the cache does not hold.
     */
    static CacheItem empty() {
        return new CacheItem();
    }

    JSONObject toJson() {
        HashMap<String, Object> json = new HashMap<String, Object>();
        json.put("path", this.path);
        json.put("status", this.status.name());
        json.put("playable", this.playable);
        json.put("duration", this.duration);
        json.put("position", this.position);
        return new JSONObject(json);
    }

    /**
     * A cancelled or failed download leaves nothing worth keeping, so its record is to be released.
     */
    boolean isMarkedForRelease() {
        return this.status == CacheState.CANCELLED || this.status == CacheState.ERROR;
    }

    CacheState getState() {
        return this.status;
    }

    /**
     * True while the downloaded file is there to play.
     */
    boolean isCached() {
        return this.playable;
    }
}
