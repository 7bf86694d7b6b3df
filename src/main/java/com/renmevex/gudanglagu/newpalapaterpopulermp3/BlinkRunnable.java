/*
 * Toggles the current-time label between visible and invisible on each run, keeping the next state
 * in the activity's blinkVisible flag.
 */
package com.renmevex.gudanglagu.newpalapaterpopulermp3;

import android.view.View;

final class BlinkRunnable implements Runnable {

	final Audio106217 activity;

	BlinkRunnable(Audio106217 audio106217) {
		activity = audio106217;
	}

	public final void run() {
		// While the label is absent nothing changes, the flag included.
		if (activity.timeCurrent != null) {
			if ( activity.blinkVisible ) {
				activity.timeCurrent.setVisibility( View.VISIBLE );
			} else {
				activity.timeCurrent.setVisibility( View.INVISIBLE );
			}
			activity.blinkVisible = !activity.blinkVisible;
		}
	}

}
