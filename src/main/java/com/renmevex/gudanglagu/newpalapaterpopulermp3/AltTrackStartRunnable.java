package com.renmevex.gudanglagu.newpalapaterpopulermp3;

final class AltTrackStartRunnable implements Runnable {

	final Audio106217 activity;

	final AudioItem item;

	final LoadedResult result;

	AltTrackStartRunnable(Audio106217 audio106217, AudioItem item, LoadedResult result) {
		activity = audio106217;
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
