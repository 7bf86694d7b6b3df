package com.renmevex.gudanglagu.newpalapaterpopulermp3;

final class TrackInfoFallback implements Runnable {

	final Audio106216 activity;

	final AudioItem item;

	TrackInfoFallback(Audio106216 audio106216, AudioItem item) {
		activity = audio106216;
		this.item = item;
	}

	/**
	 * Shows the dialog with only the item's title and location. Every metadata field is blanked so
	 * earlier values are not displayed.
	 */
	public final void run() {
		activity.removeDialog(3);
		activity.releaseMetadataTask();
		activity.resetInfoLoading();
		activity.trackName = item.getTitle();
		activity.trackAlbum = "";
		activity.trackYear = "";
		activity.trackDuration = "";
		activity.trackComment = "";
		activity.trackLocation = item.getLocation();
		activity.updateInfoDialog();
		activity.infoDialogShown = true;
		activity.showDialog( 2 );
	}

}
