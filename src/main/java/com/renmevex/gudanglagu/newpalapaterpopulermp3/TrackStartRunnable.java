package com.renmevex.gudanglagu.newpalapaterpopulermp3;

final class TrackStartRunnable implements Runnable {

	final Audio106216 activity;

	final AudioItem item;

	final LoadedResult result;

	TrackStartRunnable(Audio106216 audio106216, AudioItem item, LoadedResult result) {
		activity = audio106216;
		this.item = item;
		this.result = result;
	}

	/**
	 * Dialog 3 is removed and the info filled in before dialog 2 is shown. Extra info is requested
	 * last, by item id.
	 */
	public final void run() {
		activity.removeDialog(3);
		activity.fillTrackInfo( item, result );
		activity.updateInfoDialog();
		activity.infoDialogShown = true;
		activity.showDialog( 2 );
		activity.loadExtraInfo( item.getId() );
	}

}
