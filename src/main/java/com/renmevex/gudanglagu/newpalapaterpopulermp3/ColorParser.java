package com.renmevex.gudanglagu.newpalapaterpopulermp3;

import android.graphics.Color;

/**
 * Colour string parsing.
 */
final class ColorParser {

    /** "#rrggbb", "#aarrggbb" or a colour name as an int; IllegalArgumentException otherwise. */
    static int parseColor(String color) {
        return Color.parseColor(color);
    }
}
