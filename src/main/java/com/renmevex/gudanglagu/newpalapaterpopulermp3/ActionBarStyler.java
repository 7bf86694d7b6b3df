package com.renmevex.gudanglagu.newpalapaterpopulermp3;

import android.app.Activity;

/**
 * Gives the action bar title of a screen of the app.
 */
final class ActionBarStyler {

    /**
     * The title the action bar shows on the named screen: the activity's own title (its label),
     * since this app has the one "list" screen.
     */
    CharSequence get(Activity activity, String screen) {
        return activity.getTitle();
    }
}
