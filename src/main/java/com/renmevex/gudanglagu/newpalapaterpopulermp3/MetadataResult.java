package com.renmevex.gudanglagu.newpalapaterpopulermp3;

/**
 * Tags read from an audio file; a tag the file lacks is null. Built by MetadataBuilder.
 */
final class MetadataResult {

    private static final MetadataResult EMPTY = new MetadataResult(null, null, null, null, null, null);

    private final String title;
    private final String artist;
    private final String album;
    private final String year;
    private final String duration;
    private final String genre;

    MetadataResult(String title, String artist, String album, String year, String duration, String genre) {
        this.title = title;
        this.artist = artist;
        this.album = album;
        this.year = year;
        this.duration = duration;
        this.genre = genre;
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
