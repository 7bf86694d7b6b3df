package com.renmevex.gudanglagu.newpalapaterpopulermp3;

final class TrackStartRunnable implements Runnable {

	final Audio106217 activity;

	final AudioItem item;

	final TrackMetadata result;

	TrackStartRunnable(Audio106217 audio106217, AudioItem item, TrackMetadata result) {
		activity = audio106217;
		this.item = item;
		this.result = result;
	}

	/**
	 * The progress dialog is removed and the info filled in before the info dialog is shown.
	 */
	public final void run() {
		activity.removeDialog(Audio106217.GETTING_TRACK_INFO_DIALOG);
		activity.setTrackInfo( item, result );
		activity.trackInfoScrollY = 0;
		activity.showingTrackInfo = true;
		activity.showDialog( Audio106217.TRACK_INFO_DIALOG );
	}

}
