/*
 * Scrolls the given view vertically to the activity's trackInfoScrollY, reading the value at run
 * time rather than at construction.
 */
package com.renmevex.gudanglagu.newpalapaterpopulermp3;

import android.widget.ScrollView;

final class ScrollToPositionRunnable implements Runnable {

	final Audio106217 activity;

	final ScrollView view;

	ScrollToPositionRunnable(Audio106217 audio106217, ScrollView scrollView) {
		activity = audio106217;
		view = scrollView;
	}

	public final void run() {
		view.scrollTo( 0, activity.trackInfoScrollY );
	}

}
