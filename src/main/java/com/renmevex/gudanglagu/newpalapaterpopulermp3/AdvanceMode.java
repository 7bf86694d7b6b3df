package com.renmevex.gudanglagu.newpalapaterpopulermp3;

/**
 * Why a playlist moves on: MANUAL for the next button, AUTOMATIC when a track has finished.
 * Only AUTOMATIC repeats the current track under RepeatMode.ONE_TRACK.
 */
public enum AdvanceMode {
    MANUAL, AUTOMATIC
}
