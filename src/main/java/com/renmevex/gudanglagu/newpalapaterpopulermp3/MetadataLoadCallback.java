package com.renmevex.gudanglagu.newpalapaterpopulermp3;

final class MetadataLoadCallback implements MetadataListener {

	final Audio106216 activity;

	final AudioItem item;

	MetadataLoadCallback(Audio106216 audio106216, AudioItem item) {
		activity = audio106216;
		this.item = item;
	}

	public final void onMetadataLoaded(MetadataResult result) {
		activity.removeDialog(3);
		activity.releaseMetadataTask();
		activity.trackName = item.getTitle();
		// A null result leaves album, year and duration empty instead of null. Title and location
		// always come from the item.
		if ( result != null ) {
			activity.trackAlbum = result.getAlbum();
			activity.trackYear = result.getYear();
			activity.trackDuration = result.getDuration();
		} else {
			activity.trackAlbum = "";
			activity.trackYear = "";
			activity.trackDuration = "";
		}
		activity.trackComment = "";
		activity.trackLocation = item.getLocation();
		activity.updateInfoDialog();
		activity.infoDialogShown = true;
		activity.resetInfoLoading();
		activity.showDialog( 2 );
	}

}
