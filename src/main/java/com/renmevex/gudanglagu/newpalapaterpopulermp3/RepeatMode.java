package com.renmevex.gudanglagu.newpalapaterpopulermp3;

/**
 * What happens at the end of a track or of the playlist; persisted by name in REPEAT_MODE.
 */
public enum RepeatMode {
    OFF, ONE_TRACK, ALL_TRACKS
}
