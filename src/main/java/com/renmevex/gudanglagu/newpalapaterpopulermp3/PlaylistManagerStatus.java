package com.renmevex.gudanglagu.newpalapaterpopulermp3;

/**
 * Status of a playlist manager, kept by name in its preferences and sent as the STATUS extra.
 */
public enum PlaylistManagerStatus {
    UNKNOWN, LOADING, FRESH, STALE, NOT_FOUND, ERROR_LOADING, CANCELLED_LOADING,
    SAVING, SAVED, ERROR_SAVING, EXPANDING, EXPANDED, ERROR_EXPANDING, CANCELLED_EXPANDING
}
