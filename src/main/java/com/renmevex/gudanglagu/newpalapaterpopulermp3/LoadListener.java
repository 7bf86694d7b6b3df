package com.renmevex.gudanglagu.newpalapaterpopulermp3;

/**
 * Receives the statistics of a live stream, on the main thread.
 */
interface LoadListener {

    void onMediaEvent(TrackMetadata metadata);

    /**
     * The statistics of url could not be read: -1 for an HTTP or I/O failure, -3 for a short or
     * garbled page.
     */
    void onError(String url, int code);
}
