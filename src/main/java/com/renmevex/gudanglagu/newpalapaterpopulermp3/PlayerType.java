package com.renmevex.gudanglagu.newpalapaterpopulermp3;

/**
 * Kind of player the screen drives; this app only streams through AudioService.
 */
public enum PlayerType {
    STREAM
}
