package com.renmevex.gudanglagu.newpalapaterpopulermp3;

import android.content.DialogInterface;

final class DialogCancelReset implements DialogInterface.OnCancelListener {
	
	final Audio106216 activity;

	DialogCancelReset(Audio106216 audio106216) {
		activity = audio106216;
	}

	/**
	 * A back-press dismissal clears the flag, just like the OK button.
	 */
	public final void onCancel(DialogInterface dialog) {
		activity.infoDialogShown = false;
	}
	

}
