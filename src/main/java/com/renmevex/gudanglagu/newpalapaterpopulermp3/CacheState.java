package com.renmevex.gudanglagu.newpalapaterpopulermp3;

/**
 * State of one cached audio item; broadcast by name in STATUS_CHANGE.
 */
public enum CacheState {
    NONE, READY, QUEUED, DOWNLOADING, DOWNLOADED, CANCELLED, ERROR, PLAYING, STREAMING, STOPPED, PAUSED
}
