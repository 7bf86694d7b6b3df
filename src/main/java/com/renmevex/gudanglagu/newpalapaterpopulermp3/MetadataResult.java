package com.renmevex.gudanglagu.newpalapaterpopulermp3;

/**
 * The tags of an audio file that the info dialog shows; a tag the file lacks is null. Built by
 * MetadataBuilder.
 */
final class MetadataResult {

    private static final MetadataResult EMPTY = new MetadataResult(null, null, null);

    private final String artist;
    private final String album;
    private final String year;

    MetadataResult(String artist, String album, String year) {
        this.artist = artist;
        this.album = album;
        this.year = year;
    }

    static MetadataResult empty() {
        return EMPTY;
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
}
