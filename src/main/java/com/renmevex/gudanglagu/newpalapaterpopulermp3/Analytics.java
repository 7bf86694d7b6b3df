package com.renmevex.gudanglagu.newpalapaterpopulermp3;

/**
 * Stand-in for the analytics service, which is not part of this build: analytics is never
 * enabled.
 */
final class Analytics {

    static boolean isEnabled() {
        return false;
    }
}
