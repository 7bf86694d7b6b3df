package com.renmevex.gudanglagu.newpalapaterpopulermp3;

final class MetadataLoadCallback implements MetadataListener {

	final Audio106217 activity;

	final AudioItem item;

	MetadataLoadCallback(Audio106217 audio106217, AudioItem item) {
		activity = audio106217;
		this.item = item;
	}

	public final void onMetadataLoaded(MetadataResult result) {
		activity.removeDialog(Audio106217.GETTING_TRACK_INFO_DIALOG);
		activity.trackInfoTask = null;
		activity.trackInfoTitle = item.getTitle();
		// A null result leaves album and year empty instead of null. The title always comes from
		// the item.
		if ( result != null ) {
			activity.trackInfoAlbum = result.getAlbum();
			activity.trackInfoYear = result.getYear();
		} else {
			activity.trackInfoAlbum = "";
			activity.trackInfoYear = "";
		}
		activity.trackInfoShoutcast = "";
		activity.trackInfoScrollY = 0;
		activity.showingTrackInfo = true;
		activity.pendingItem = null;
		activity.showDialog( Audio106217.TRACK_INFO_DIALOG );
	}

}
