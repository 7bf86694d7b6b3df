package com.renmevex.gudanglagu.newpalapaterpopulermp3;

final class TrackInfoCallback implements MetadataListener {

    final Audio106217 activity;
    final AudioItem item;

    TrackInfoCallback(Audio106217 audio, AudioItem item) {
        activity = audio;
        this.item = item;
    }

    /**
     * A null result still opens the info dialog, with artist, album and year blank.
     */
    @Override
    public final void onMetadataLoaded(MetadataResult result) {
        // The progress dialog goes away and the task is released before the info dialog is
        // shown, so only the info dialog remains.
        activity.removeDialog(Audio106217.GETTING_TRACK_INFO_DIALOG);
        activity.trackInfoTask = null;
        activity.trackInfoTitle = item.getTitle();
        if (result != null) {
            activity.trackInfoArtist = result.getArtist();
            activity.trackInfoAlbum = result.getAlbum();
            activity.trackInfoYear = result.getYear();
        } else {
            activity.trackInfoArtist = "";
            activity.trackInfoAlbum = "";
            activity.trackInfoYear = "";
        }
        // The statistics row is always blank; the description comes from the item, not the metadata.
        activity.trackInfoShoutcast = "";
        activity.trackInfoDescription = item.getDescription();
        activity.trackInfoScrollY = 0;
        // Set before showDialog; the cancel and click listeners clear it when the dialog closes.
        activity.showingTrackInfo = true;
        activity.pendingItem = null;
        activity.showDialog(Audio106217.TRACK_INFO_DIALOG);
    }
}
