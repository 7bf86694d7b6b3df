package com.renmevex.gudanglagu.newpalapaterpopulermp3;

import android.widget.Toast;

final class UnableToGetInfoToast implements Runnable {

	final Audio106217 activity;

	UnableToGetInfoToast(Audio106217 audio106217) {
		activity = audio106217;
	}

	public final void run() {
		// The progress dialog is removed first so it does not stay open behind the toast.
		activity.removeDialog(Audio106217.GETTING_TRACK_INFO_DIALOG);
		Toast.makeText(activity, R.string.unable_to_get_track_info, Toast.LENGTH_LONG).show();
	}

}
