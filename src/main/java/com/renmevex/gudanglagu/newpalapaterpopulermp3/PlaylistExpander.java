package com.renmevex.gudanglagu.newpalapaterpopulermp3;

import android.content.Context;
import android.content.res.Resources;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

/**
 * Builds a Playlist from track entries (type, file, title, description), replacing every
 * "playlist" entry by the tracks of its m3u file: an asset in the playlist folder or an http(s)
 * URL. The manager's build runs on a worker thread and can be cancelled from the main thread.
 */
public class PlaylistExpander {

    /** Application context kept by the (Context) constructor, to read playlist assets. */
    private static Context appContext;

    private String id;
    private String name;
    private PlayMode playMode;
    private RepeatMode repeatMode;
    /** The current playlist's entries as columns: types, files, titles, descriptions. */
    private final List<String[]> columns = new ArrayList<String[]>();
    /** Further entries, each {type, file, title, description}. */
    private final List<String[]> entries = new ArrayList<String[]>();
    private volatile TaskState state = TaskState.PENDING;

    PlaylistExpander(Context context) {
        appContext = context.getApplicationContext();
    }

    /** The built playlist keeps this id (its folder) and name. */
    PlaylistExpander(String id, String name) {
        this.id = id;
        this.name = name;
    }

    /** Sets the id (the asset folder) of the playlist; its name is the last path segment. */
    PlaylistExpander setPath(String path) {
        this.id = path;
        this.name = path.substring(path.lastIndexOf('/') + 1);
        return this;
    }

    /** Adds the entries of four parallel string-array resources. */
    PlaylistExpander setTracks(Context context, int files, int titles, int descriptions, int types) {
        Resources resources = context.getResources();
        return addResources(resources.getStringArray(files), resources.getStringArray(titles),
                resources.getStringArray(descriptions), resources.getStringArray(types));
    }

    /** AUTOMATIC, the only mode, resolves the entries in build. */
    PlaylistExpander setLoadMode(PlaylistLoadMode mode) {
        return this;
    }

    /** The built playlist is the same whichever class asks for it. */
    PlaylistExpander setOwnerClass(String className) {
        return this;
    }

    PlaylistExpander setPlayMode(PlayMode mode) {
        this.playMode = mode;
        return this;
    }

    PlaylistExpander setRepeatMode(RepeatMode mode) {
        this.repeatMode = mode;
        return this;
    }

    /** Starts the current playlist's entries with their type names (Playlist.getTracks). */
    PlaylistExpander setTracks(String[] types) {
        this.columns.clear();
        this.columns.add(types);
        return this;
    }

    /** Adds the next column of the current playlist's entries: files, then titles, then descriptions. */
    PlaylistExpander add(String[] column) {
        this.columns.add(column);
        return this;
    }

    /** Adds entries from parallel arrays; they follow the current playlist's entries. */
    PlaylistExpander addResources(String[] files, String[] titles, String[] descriptions, String[] types) {
        for (int i = 0; i < types.length; i++) {
            this.entries.add(new String[] {types[i], files[i], titles[i], descriptions[i]});
        }
        return this;
    }

    /**
     * Builds the playlist with every "playlist" entry replaced by its tracks. Returns null when a
     * playlist file cannot be read (state FAILED) or when cancelled.
     */
    Playlist build() {
        if (!moveTo(TaskState.RUNNING)) {
            return null;
        }
        List<String[]> all = new ArrayList<String[]>();
        for (int i = 0; this.columns.size() == 4 && i < this.columns.get(0).length; i++) {
            all.add(new String[] {this.columns.get(0)[i], this.columns.get(1)[i], this.columns.get(2)[i], this.columns.get(3)[i]});
        }
        all.addAll(this.entries);
        List<AudioItem> items = new ArrayList<AudioItem>();
        try {
            for (String[] entry : all) {
                if (isCancelled()) {
                    return null;
                }
                AudioItem.Type type = AudioItem.Type.fromName(entry[0]);
                if (type == AudioItem.Type.PLAYLIST) {
                    readPlaylist(entry[1], entry[3], items);
                } else {
                    items.add(new AudioItem(entry[2], entry[1], entry[3], type, "", "", ""));
                }
            }
        } catch (IOException ioe) {
            ioe.printStackTrace();
            moveTo(TaskState.FAILED);
            return null;
        }
        if (!moveTo(TaskState.FINISHED)) {
            return null;
        }
        Playlist playlist = new Playlist(this.id, this.name, items);
        if (this.playMode != null) {
            playlist.setPlayMode(this.playMode);
        }
        if (this.repeatMode != null) {
            playlist.setRepeatMode(this.repeatMode);
        }
        return playlist;
    }

    /**
     * Adds the tracks of an m3u file. "#EXTINF:seconds,title" gives the title of the next entry,
     * other "#" lines and blank lines are skipped; an http(s) entry is a URL track, any other a
     * FILE in the playlist folder. Tracks take the description of the playlist entry.
     */
    private void readPlaylist(String location, String description, List<AudioItem> items) throws IOException {
        InputStream in;
        if (isRemote(location)) {
            in = new URL(location).openConnection().getInputStream();
        } else if (appContext != null) {
            in = appContext.getAssets().open(this.id + "/" + location);
        } else {
            throw new IOException("No context to read " + location);
        }
        BufferedReader reader = new BufferedReader(new InputStreamReader(in, "UTF-8"));
        try {
            String title = null;
            String line;
            while ((line = reader.readLine()) != null && !isCancelled()) {
                line = line.trim();
                if (line.startsWith("#EXTINF:")) {
                    int comma = line.indexOf(',');
                    title = comma < 0 ? null : line.substring(comma + 1).trim();
                } else if (line.length() > 0 && !line.startsWith("#")) {
                    AudioItem.Type type = isRemote(line) ? AudioItem.Type.URL : AudioItem.Type.FILE;
                    items.add(new AudioItem(title != null ? title : line, line, description, type, "", "", ""));
                    title = null;
                }
            }
        } finally {
            reader.close();
        }
    }

    private static boolean isRemote(String location) {
        return location.startsWith("http://") || location.startsWith("https://");
    }

    /** Moves to next unless cancelled; false when cancelled. */
    private synchronized boolean moveTo(TaskState next) {
        if (this.state == TaskState.CANCELLED) {
            return false;
        }
        this.state = next;
        return true;
    }

    synchronized void cancel() {
        this.state = TaskState.CANCELLED;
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
}
