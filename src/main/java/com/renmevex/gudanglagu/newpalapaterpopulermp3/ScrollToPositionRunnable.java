package com.renmevex.gudanglagu.newpalapaterpopulermp3;

import android.widget.ScrollView;

final class ScrollToPositionRunnable implements Runnable {

	final Audio106216 activity;

	final ScrollView view;

	ScrollToPositionRunnable(Audio106216 audio106216, ScrollView scrollView) {
		activity = audio106216;
		view = scrollView;
	}

	/**
	 * Restores the saved vertical offset. The horizontal offset always returns to 0.
	 */
	public final void run() {
		view.scrollTo( 0, activity.infoScrollY );
	}

}
