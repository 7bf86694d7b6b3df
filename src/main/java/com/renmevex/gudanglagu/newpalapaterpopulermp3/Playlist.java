package com.renmevex.gudanglagu.newpalapaterpopulermp3;

import android.content.Context;

import java.util.List;
import java.util.Random;

/**
 * An ordered list of tracks with a current index, a play mode and a repeat mode. The id is the
 * asset folder of its file tracks and names the playlist; the name is its last path segment.
 * Under SHUFFLE, next and previous follow a shuffled play order.
 */
public class Playlist {

    /** Shared by all playlists for shuffling; created by ensureInitialized. */
    private static Random random;

    private final String id;
    private final String name;
    private final List<AudioItem> items;
    /** Play order under SHUFFLE: the item index at each position. */
    private final int[] order;
    private int currentIndex = -1;
    private PlayMode playMode = PlayMode.SEQUENTIAL;
    private RepeatMode repeatMode = RepeatMode.OFF;
    private PlaybackState state = PlaybackState.Stopped;

    public Playlist(String id, String name, List<AudioItem> items) {
        this.id = id;
        this.name = name;
        this.items = items;
        this.order = new int[items.size()];
        for (int i = 0; i < this.order.length; i++) {
            this.order[i] = i;
        }
    }

    static synchronized void ensureInitialized() {
        if (random == null) {
            random = new Random();
        }
    }

    /** True when any entry of the track_types array is a "playlist" with a file. */
    static boolean isExpandable(Context context, int typesArrayRes, int filesArrayRes) {
        String[] types = context.getResources().getStringArray(typesArrayRes);
        String[] files = context.getResources().getStringArray(filesArrayRes);
        for (int i = 0; i < types.length && i < files.length; i++) {
            if (AudioItem.Type.PLAYLIST.getName().equals(types[i])) {
                return true;
            }
        }
        return false;
    }

    String getId() {
        return this.id;
    }

    String getFolder() {
        return this.id;
    }

    String getName() {
        return this.name;
    }

    int size() {
        return this.items.size();
    }

    boolean isValidIndex(int index) {
        return index >= 0 && index < this.items.size();
    }

    /** The track at index, or null for an invalid index. */
    AudioItem getItem(int index) {
        return isValidIndex(index) ? this.items.get(index) : null;
    }

    /** The uri of the track at index, or null for an invalid index. */
    String getEntry(int index) {
        return isValidIndex(index) ? this.items.get(index).getUri() : null;
    }

    int getCurrentIndex() {
        return this.currentIndex;
    }

    void setCurrentIndex(int index) {
        this.currentIndex = index;
    }

    boolean isCurrentIndex(int index) {
        return isValidIndex(index) && index == this.currentIndex;
    }

    AudioItem getCurrentItem() {
        return getItem(this.currentIndex);
    }

    int indexOf(AudioItem item) {
        for (int i = 0; i < this.items.size(); i++) {
            if (this.items.get(i).isSameAs(item)) {
                return i;
            }
        }
        return -1;
    }

    int indexOf(String uri) {
        for (int i = 0; i < this.items.size(); i++) {
            if (this.items.get(i).getUri().equals(uri)) {
                return i;
            }
        }
        return -1;
    }

    /** The item index played at position in the play order. */
    private int indexAt(int position) {
        return this.playMode == PlayMode.SHUFFLE ? this.order[position] : position;
    }

    /** The position of index in the play order, -1 for none. */
    private int positionOf(int index) {
        for (int i = 0; i < this.order.length; i++) {
            if (indexAt(i) == index) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Moves to the next track of the play order; false when it did not move (the end under
     * RepeatMode.OFF, or no tracks). A finished track (AUTOMATIC) stays current under ONE_TRACK.
     */
    boolean next(AdvanceMode mode) {
        if (this.items.isEmpty()) {
            return false;
        }
        if (mode == AdvanceMode.AUTOMATIC && this.repeatMode == RepeatMode.ONE_TRACK && isValidIndex(this.currentIndex)) {
            return true;
        }
        int position = positionOf(this.currentIndex) + 1;
        if (position >= this.items.size()) {
            if (this.repeatMode == RepeatMode.OFF) {
                return false;
            }
            position = 0;
        }
        this.currentIndex = indexAt(position);
        return true;
    }

    /** Moves to the previous track of the play order; at the start it wraps unless RepeatMode.OFF. */
    boolean previous() {
        if (this.items.isEmpty()) {
            return false;
        }
        int position = positionOf(this.currentIndex) - 1;
        if (position < 0) {
            if (this.repeatMode == RepeatMode.OFF) {
                return false;
            }
            position = this.items.size() - 1;
        }
        this.currentIndex = indexAt(position);
        return true;
    }

    /** Draws a new shuffled play order. */
    void shuffle() {
        ensureInitialized();
        for (int i = this.order.length - 1; i > 0; i--) {
            int j = random.nextInt(i + 1);
            int swap = this.order[i];
            this.order[i] = this.order[j];
            this.order[j] = swap;
        }
    }

    PlayMode getPlayMode() {
        return this.playMode;
    }

    /** Switching to SHUFFLE from another mode draws a shuffled play order. */
    void setPlayMode(PlayMode mode) {
        if (mode == PlayMode.SHUFFLE && this.playMode != PlayMode.SHUFFLE) {
            shuffle();
        }
        this.playMode = mode;
    }

    RepeatMode getRepeatMode() {
        return this.repeatMode;
    }

    void setRepeatMode(RepeatMode mode) {
        this.repeatMode = mode;
    }

    PlaybackState getState() {
        return this.state;
    }

    void setState(PlaybackState state) {
        this.state = state;
    }

    boolean isSamePlaylist(Playlist other) {
        return other != null && this.id.equals(other.id);
    }

    /** Same tracks (uris) in the same order. */
    boolean isCompatible(Playlist other) {
        if (other == null || other.size() != size()) {
            return false;
        }
        for (int i = 0; i < this.items.size(); i++) {
            if (!this.items.get(i).getUri().equals(other.items.get(i).getUri())) {
                return false;
            }
        }
        return true;
    }

    /** Same tracks played in the same order. */
    boolean hasSameOrder(Playlist other) {
        if (!isCompatible(other)) {
            return false;
        }
        for (int i = 0; i < this.order.length; i++) {
            if (indexAt(i) != other.indexAt(i)) {
                return false;
            }
        }
        return true;
    }

    /** The same playlist with the same tracks, at the same current index. */
    boolean matches(Object other) {
        return other instanceof Playlist && isSamePlaylist((Playlist) other) && isCompatible((Playlist) other)
                && this.currentIndex == ((Playlist) other).currentIndex;
    }

    /** The type name of each track, the column PlaylistExpander.setTracks takes. */
    String[] getTracks() {
        return column(0);
    }

    String[] getFiles() {
        return column(1);
    }

    String[] getTitles() {
        return column(2);
    }

    String[] getDescriptions() {
        return column(3);
    }

    /** One field of every track: 0 type name, 1 uri, 2 title, 3 description. */
    private String[] column(int field) {
        String[] values = new String[this.items.size()];
        for (int i = 0; i < values.length; i++) {
            AudioItem item = this.items.get(i);
            values[i] = field == 0 ? item.getType().getName() : field == 1 ? item.getUri() : field == 2 ? item.getTitle() : item.getDescription();
        }
        return values;
    }
}
