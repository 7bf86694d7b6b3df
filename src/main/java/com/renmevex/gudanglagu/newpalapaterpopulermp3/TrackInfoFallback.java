package com.renmevex.gudanglagu.newpalapaterpopulermp3;

final class TrackInfoFallback implements Runnable {

	final Audio106217 activity;

	final AudioItem item;

	TrackInfoFallback(Audio106217 audio106217, AudioItem item) {
		activity = audio106217;
		this.item = item;
	}

	/**
	 * Shows the dialog with only the item's title. Every metadata field is blanked so
	 * earlier values are not displayed.
	 */
	public final void run() {
		activity.removeDialog(Audio106217.GETTING_TRACK_INFO_DIALOG);
		activity.trackInfoTask = null;
		activity.pendingItem = null;
		activity.trackInfoTitle = item.getTitle();
		activity.trackInfoAlbum = "";
		activity.trackInfoYear = "";
		activity.trackInfoShoutcast = "";
		activity.trackInfoScrollY = 0;
		activity.showingTrackInfo = true;
		activity.showDialog( Audio106217.TRACK_INFO_DIALOG );
	}

}
