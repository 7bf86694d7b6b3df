package com.renmevex.gudanglagu.newpalapaterpopulermp3;

import android.content.DialogInterface;

final class DialogCancelAbort implements DialogInterface.OnCancelListener {
	
	final Audio106217 activity;

	DialogCancelAbort(Audio106217 audio106217) {
		activity = audio106217;
	}

	/**
	 * Does nothing when no track info task exists. Otherwise the task is interrupted and loading
	 * reset before the progress dialog is removed.
	 */
	public final void onCancel(DialogInterface dialog) {
		if ( activity.trackInfoTask != null ) {
			activity.trackInfoTask.cancel( true );
			activity.pendingItem = null;
			activity.trackInfoTask = null;
			activity.removeDialog(Audio106217.GETTING_TRACK_INFO_DIALOG);
		}
	}

}
