package com.renmevex.gudanglagu.newpalapaterpopulermp3;

import android.view.View;

final class BlinkRunnable implements Runnable {

	final Audio106216 activity;

	BlinkRunnable(Audio106216 audio106216) {
		activity = audio106216;
	}

	/**
	 * Applies the current flag and then flips it, so successive runs alternate. Does nothing while
	 * no view is set.
	 */
	public final void run() {
		if (activity.blinkingView != null) {
			if ( activity.blinkVisible ) {
				activity.blinkingView.setVisibility( View.VISIBLE );
			} else {
				activity.blinkingView.setVisibility( View.INVISIBLE );
			}
			activity.blinkVisible = !activity.blinkVisible;
		}
	}

}
