package com.renmevex.gudanglagu.newpalapaterpopulermp3;

import android.content.Context;

/**
 * The player the screen drives; this app has only the streaming AudioService.
 */
final class PodcastPreferences {

    static PlayerType getPlayerType(Context context) {
        return PlayerType.STREAM;
    }
}
