package com.renmevex.gudanglagu.newpalapaterpopulermp3;

/**
 * Receives the tags read from an audio file, on the main thread.
 */
interface MetadataListener {

    void onMetadataLoaded(MetadataResult result);
}
