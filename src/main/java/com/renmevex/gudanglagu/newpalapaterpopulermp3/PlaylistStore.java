/*
 * Saves one playlist to a private app file as a single JSON object and reads it back, recording
 * when it was saved. open and save set state to RUNNING and end in FINISHED, or in FAILED while
 * throwing IOException. Another thread can set state to CANCELLED. open checks for this before
 * reading, after reading and at the end, while save checks only at the end.
 */
package com.renmevex.gudanglagu.newpalapaterpopulermp3;

import android.content.Context;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * Keeps a playlist in a private JSON file: open reads it, save writes it with the time of saving.
 * The manager may set state to CANCELLED from another thread.
 */
public class PlaylistStore {

    /**
     * Volatile so that a CANCELLED written by another thread is seen by the checks in open and
     * save.
     */
    volatile TaskState state = TaskState.PENDING;
    /** When the stored playlist was saved, in ms since the epoch. */
    long timestamp;
    /**
     * Set by the constructor or by a successful open; save requires it to be non-null.
     */
    private Playlist playlist;

    PlaylistStore() {
    }

    PlaylistStore(Playlist playlist) {
        this.playlist = playlist;
    }

    /**
     * Reads the playlist saved in fileName. Throws FileNotFoundException when there is no such
     * file, and IOException when it cannot be read or parsed.
     */
    void open(Context context, String fileName) throws IOException {
        // A store cancelled before it starts returns without reading and stays CANCELLED.
        if (isCancelled()) {
            return;
        }
        this.state = TaskState.RUNNING;
        try {
            StringBuilder text = new StringBuilder();
            BufferedReader reader = new BufferedReader(new InputStreamReader(context.openFileInput(fileName), "UTF-8"));
            try {
                // The whole file is read before parsing; each line gets a trailing newline, which
                // the JSON parser skips as whitespace.
                for (String line; (line = reader.readLine()) != null; ) {
                    text.append(line).append('\n');
                }
            } finally {
                reader.close();
            }
            // Cancellation during the read skips parsing and leaves playlist and timestamp as they
            // were.
            if (isCancelled()) {
                return;
            }
            JSONObject json = new JSONObject(text.toString());
            JSONArray array = json.getJSONArray("items");
            List<AudioItem> items = new ArrayList<AudioItem>();
            // Each item needs uri and type, while title, description, artist, album and year are
            // optional. Items keep their file order, so currentIndex points at the same track
            // after a reload.
            for (int i = 0; i < array.length(); i++) {
                JSONObject item = array.getJSONObject(i);
                items.add(new AudioItem(item.optString("title"), item.getString("uri"), item.optString("description"),
                        AudioItem.Type.fromName(item.getString("type")), item.optString("artist"), item.optString("album"), item.optString("year")));
            }
            Playlist stored = new Playlist(json.getString("id"), json.getString("name"), items);
            stored.setCurrentIndex(json.getInt("currentIndex"));
            stored.setPlayMode(PlayMode.valueOf(json.getString("playMode")));
            stored.setRepeatMode(RepeatMode.valueOf(json.getString("repeatMode")));
            // playlist and timestamp are assigned only after every field has parsed, so a failed
            // open keeps the previous values.
            this.timestamp = json.getLong("savedAt");
            this.playlist = stored;
        } catch (JSONException | IllegalArgumentException e) {
            this.state = TaskState.FAILED;
            throw new IOException("Unreadable playlist " + fileName, e);
        } catch (IOException ioe) {
            this.state = TaskState.FAILED;
            throw ioe;
        }
        // A cancel that arrives during parsing leaves state CANCELLED, although playlist and
        // timestamp were already replaced.
        if (!isCancelled()) {
            this.state = TaskState.FINISHED;
        }
    }

    /** The playlist read by open, or the one given to the constructor. */
    Playlist readPlaylist(Context context) {
        return this.playlist;
    }

    /** Writes the playlist to fileName, stamped with the current time. */
    void save(Context context, String fileName) throws IOException {
        this.state = TaskState.RUNNING;
        // Taken once, so the savedAt written to the file and the timestamp field hold the same
        // value.
        long now = System.currentTimeMillis();
        try {
            JSONArray items = new JSONArray();
            for (int i = 0; i < this.playlist.size(); i++) {
                AudioItem item = this.playlist.getItem(i);
                items.put(new JSONObject().put("title", item.getTitle()).put("uri", item.getUri())
                        .put("description", item.getDescription()).put("type", item.getType().getName())
                        .put("artist", item.getArtist()).put("album", item.getAlbum()).put("year", item.getYear()));
            }
            JSONObject json = new JSONObject().put("id", this.playlist.getId()).put("name", this.playlist.getName())
                    .put("savedAt", now).put("currentIndex", this.playlist.getCurrentIndex())
                    .put("playMode", this.playlist.getPlayMode().name()).put("repeatMode", this.playlist.getRepeatMode().name())
                    .put("items", items);
            // MODE_PRIVATE replaces any earlier file of that name.
            OutputStream out = context.openFileOutput(fileName, Context.MODE_PRIVATE);
            try {
                out.write(json.toString().getBytes("UTF-8"));
            } finally {
                out.close();
            }
        } catch (JSONException e) {
            this.state = TaskState.FAILED;
            throw new IOException("Cannot write playlist " + fileName, e);
        } catch (IOException ioe) {
            this.state = TaskState.FAILED;
            throw ioe;
        }
        // Updated only after the write has succeeded; a failed save keeps the previous timestamp.
        this.timestamp = now;
        if (!isCancelled()) {
            this.state = TaskState.FINISHED;
        }
    }

    boolean isPending() {
        return this.state == TaskState.PENDING;
    }

    boolean isRunning() {
        return this.state == TaskState.RUNNING;
    }

    boolean isCancelled() {
        return this.state == TaskState.CANCELLED;
    }

    boolean isFailed() {
        return this.state == TaskState.FAILED;
    }
}
