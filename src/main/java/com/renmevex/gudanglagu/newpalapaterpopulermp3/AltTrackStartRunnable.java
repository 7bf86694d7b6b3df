package com.renmevex.gudanglagu.newpalapaterpopulermp3;

final class AltTrackStartRunnable implements Runnable {

	final Audio106217 activity;

	final AudioItem item;

	final TrackMetadata result;

	AltTrackStartRunnable(Audio106217 audio106217, AudioItem item, TrackMetadata result) {
		activity = audio106217;
		this.item = item;
		this.result = result;
	}

	/**
	 * Dialog 3 is removed and the info filled in before dialog 2 is shown.
	 */
	public final void run() {
		activity.removeDialog(3);
		activity.setTrackInfo( item, result );
		activity.trackInfoScrollY = 0;
		activity.showingTrackInfo = true;
		activity.showDialog( 2 );
	}

}
