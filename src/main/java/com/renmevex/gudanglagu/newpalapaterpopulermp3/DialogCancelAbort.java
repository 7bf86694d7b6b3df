package com.renmevex.gudanglagu.newpalapaterpopulermp3;

import android.content.DialogInterface;

final class DialogCancelAbort implements DialogInterface.OnCancelListener {
	
	final Audio106216 activity;

	DialogCancelAbort(Audio106216 audio106216) {
		activity = audio106216;
	}

	/**
	 * Does nothing when no metadata task exists. Otherwise the task is interrupted and loading
	 * reset before dialog 3 is removed.
	 */
	public final void onCancel(DialogInterface dialog) {
		if ( activity.metadataTask != null ) {
			activity.metadataTask.cancel( true );
			activity.resetInfoLoading();
			activity.releaseMetadataTask();
			activity.removeDialog(3);
		}
	}

}
