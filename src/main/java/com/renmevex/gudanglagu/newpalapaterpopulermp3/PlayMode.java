package com.renmevex.gudanglagu.newpalapaterpopulermp3;

/**
 * Order in which a playlist plays; persisted by name in the PLAYLIST_MODE preference.
 */
public enum PlayMode {
    SEQUENTIAL, SHUFFLE
}
