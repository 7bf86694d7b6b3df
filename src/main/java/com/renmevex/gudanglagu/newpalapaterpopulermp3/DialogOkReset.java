/*
 * Clears the activity's showingTrackInfo flag whenever any button of the dialog it is attached to
 * is clicked.
 */
package com.renmevex.gudanglagu.newpalapaterpopulermp3;

import android.content.DialogInterface;

final class DialogOkReset implements DialogInterface.OnClickListener {
	
	final Audio106217 activity;

	DialogOkReset(Audio106217 audio106217) {
		activity = audio106217;
	}

	public final void onClick(DialogInterface dialog, int which) {
		activity.showingTrackInfo = false;
	}

}
