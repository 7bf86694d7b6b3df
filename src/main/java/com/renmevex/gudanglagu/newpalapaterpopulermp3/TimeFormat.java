package com.renmevex.gudanglagu.newpalapaterpopulermp3;

/**
 * Formats a time in ms for the time labels as m:ss; a negative time shows as 0:00.
 */
final class TimeFormat {

    static String format(int ms) {
        int seconds = Math.max(ms, 0) / 1000;
        return (seconds / 60) + (seconds % 60 < 10 ? ":0" : ":") + (seconds % 60);
    }
}
