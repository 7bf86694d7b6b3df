package com.renmevex.gudanglagu.newpalapaterpopulermp3;

import android.content.DialogInterface;

final class DialogOkReset implements DialogInterface.OnClickListener {
	
	final Audio106216 activity;

	DialogOkReset(Audio106216 audio106216) {
		activity = audio106216;
	}

	/**
	 * Clears the flag, as the cancel path does.
	 */
	public final void onClick(DialogInterface dialog, int which) {
		activity.infoDialogShown = false;
	}

}
