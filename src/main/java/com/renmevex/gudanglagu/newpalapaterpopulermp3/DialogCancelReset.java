/*
 * Clears the activity's showingTrackInfo flag when the dialog this listener is attached to is
 * cancelled.
 */
package com.renmevex.gudanglagu.newpalapaterpopulermp3;

import android.content.DialogInterface;

final class DialogCancelReset implements DialogInterface.OnCancelListener {
	
	final Audio106217 activity;

	DialogCancelReset(Audio106217 audio106217) {
		activity = audio106217;
	}

	public final void onCancel(DialogInterface dialog) {
		activity.showingTrackInfo = false;
	}
	

}
