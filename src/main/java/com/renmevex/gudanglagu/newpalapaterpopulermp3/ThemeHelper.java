package com.renmevex.gudanglagu.newpalapaterpopulermp3;

import android.app.Activity;

/**
 * Applies the app's theme to a whole screen.
 */
final class ThemeHelper {

    /** The theme of the activity's current theme index. */
    static void apply(Activity activity) {
        ActivityHelper.applyTheme(activity, null, ActivityHelper.getThemeIndex(activity));
    }
}
