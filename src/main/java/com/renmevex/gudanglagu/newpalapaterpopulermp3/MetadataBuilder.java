package com.renmevex.gudanglagu.newpalapaterpopulermp3;

/**
 * Collects tags one by one and builds the MetadataResult.
 */
final class MetadataBuilder {

    private String title;
    private String artist;
    private String album;
    private String year;
    private String duration;
    private String genre;

    MetadataBuilder title(String value) {
        this.title = value;
        return this;
    }

    MetadataBuilder artist(String value) {
        this.artist = value;
        return this;
    }

    MetadataBuilder album(String value) {
        this.album = value;
        return this;
    }

    MetadataBuilder year(String value) {
        this.year = value;
        return this;
    }

    MetadataBuilder duration(String value) {
        this.duration = value;
        return this;
    }

    MetadataBuilder genre(String value) {
        this.genre = value;
        return this;
    }

    MetadataResult build() {
        return new MetadataResult(this.title, this.artist, this.album, this.year, this.duration, this.genre);
    }
}
