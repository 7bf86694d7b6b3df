package com.renmevex.gudanglagu.newpalapaterpopulermp3;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Locale;

/**
 * One track of a playlist. The uri is the file name inside the playlist folder for a FILE, the URL
 * otherwise, and is the one key of the track in the audio cache.
 */
public class AudioItem implements Parcelable {

    /**
     * Kind of track, named in the track_types array by the lower-case name ("file", "url", "stream",
     * "playlist").
     */
    public enum Type {
        FILE, URL, STREAM, PLAYLIST;

        /** The type named by a track_types entry. */
        static Type fromName(String name) {
            return valueOf(name.toUpperCase(Locale.US));
        }

        /** The name used in the track_types array and in saved playlists. */
        String getName() {
            return name().toLowerCase(Locale.US);
        }

        boolean isLiveStream() {
            return this == STREAM;
        }

        /** True for an asset, which is played without the network. */
        boolean isLocal() {
            return this == FILE;
        }

        /** True when nothing is left to download: everything but a remote audio file. */
        boolean isComplete() {
            return this != URL;
        }
    }

    private static final AudioItem EMPTY = new AudioItem("", "", "", Type.FILE, "", "", "");

    public static final Parcelable.Creator<AudioItem> CREATOR = new Parcelable.Creator<AudioItem>() {
        @Override
        public AudioItem createFromParcel(Parcel in) {
            return new AudioItem(in.readString(), in.readString(), in.readString(), Type.fromName(in.readString()),
                    in.readString(), in.readString(), in.readString());
        }

        @Override
        public AudioItem[] newArray(int size) {
            return new AudioItem[size];
        }
    };

    private final String title;
    private final String uri;
    private final String description;
    private final Type type;
    private final String artist;
    private final String album;
    private final String year;

    public AudioItem(String title, String uri, String description, Type type, String artist, String album, String year) {
        this.title = title;
        this.uri = uri;
        this.description = description;
        this.type = type;
        this.artist = artist;
        this.album = album;
        this.year = year;
    }

    /** A shared item with an empty uri, standing for "no track". */
    static AudioItem empty() {
        return EMPTY;
    }

    /** True when both are null or both are the same track. */
    static boolean isSame(AudioItem a, AudioItem b) {
        return a == null ? b == null : a.isSameAs(b);
    }

    /** Same type and uri. */
    boolean isSameAs(AudioItem other) {
        return other != null && this.type == other.type && this.uri.equals(other.uri);
    }

    String getTitle() {
        return this.title;
    }

    String getUri() {
        return this.uri;
    }

    String getDescription() {
        return this.description;
    }

    Type getType() {
        return this.type;
    }

    /** Where the track is played from; isLocal for an asset. */
    Type getSource() {
        return this.type;
    }

    /** Tells whether the track still has a download to complete. */
    Type getDownloadInfo() {
        return this.type;
    }

    String getArtist() {
        return this.artist;
    }

    String getAlbum() {
        return this.album;
    }

    String getYear() {
        return this.year;
    }

    boolean isAsset() {
        return this.type == Type.FILE;
    }

    /** Only a remote audio file is kept in the audio cache. */
    boolean isCacheable() {
        return this.type == Type.URL;
    }

    boolean isDownloadable() {
        return isCacheable();
    }

    boolean shouldPrecache() {
        return isCacheable();
    }

    /** A shared label names the uri of anything but an asset, which means nothing outside the app. */
    boolean shouldShareUri() {
        return this.type != Type.FILE;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeString(this.title);
        out.writeString(this.uri);
        out.writeString(this.description);
        out.writeString(this.type.getName());
        out.writeString(this.artist);
        out.writeString(this.album);
        out.writeString(this.year);
    }
}
