package com.renmevex.gudanglagu.newpalapaterpopulermp3;

/**
 * Collects tags one by one and builds the MetadataResult. The info dialog has no rows for the
 * title tag (the playlist's title is shown), the duration or the genre, so those are not kept.
 */
final class MetadataBuilder {

    private String artist;
    private String album;
    private String year;

    MetadataBuilder title(String value) {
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
        return this;
    }

    MetadataBuilder genre(String value) {
        return this;
    }

    MetadataResult build() {
        return new MetadataResult(this.artist, this.album, this.year);
    }
}
