package com.renmevex.gudanglagu.newpalapaterpopulermp3;

/**
 * State of the playback service. The names travel as the STATE extra of STATE_CHANGED and are
 * parsed back with valueOf, so they must not change.
 */
public enum PlaybackState {
    Stopped, Preparing, Playing, Paused
}
