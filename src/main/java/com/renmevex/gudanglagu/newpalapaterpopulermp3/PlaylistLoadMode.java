package com.renmevex.gudanglagu.newpalapaterpopulermp3;

/**
 * How a playlist's tracks are loaded; AUTOMATIC resolves them when the playlist is built.
 */
public enum PlaylistLoadMode {
    AUTOMATIC
}
