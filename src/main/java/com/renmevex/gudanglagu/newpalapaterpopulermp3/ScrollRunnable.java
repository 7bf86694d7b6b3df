/*
 * Scrolls the given ScrollView vertically to the activity's trackInfoScrollY with x fixed at 0.
 * The runnables that open a new info dialog reset that value to 0.
 */
package com.renmevex.gudanglagu.newpalapaterpopulermp3;

import android.widget.ScrollView;

final class ScrollRunnable implements Runnable {

    final Audio106217 activity;
    final ScrollView scrollView;

    ScrollRunnable(Audio106217 audio, ScrollView view) {
        activity = audio;
        scrollView = view;
    }

    @Override
    public final void run() {
        scrollView.scrollTo(0,activity.trackInfoScrollY);
    }
}
