package com.renmevex.gudanglagu.newpalapaterpopulermp3;

final class TrackInfoCallback implements MetadataListener {

    final Audio106217 activity;
    final AudioItem item;

    TrackInfoCallback(Audio106217 audio, AudioItem item2) {
        activity = audio;
        item = item2;
    }

    /**
     * A null result still opens the info dialog, with artist, album and genre blank.
     */
    @Override
    public final void onTrackInfo(MetadataResult result) {
        // Dialog 3 and the progress indicator go away before dialog 2 is shown, so only the info
        // dialog remains.
        activity.removeDialog(3);
        Audio106217.dismissProgress(activity);
        activity.trackTitle = item.getTitle();
        if (result != null) {
            activity.trackArtist = result.getArtist();
            activity.trackAlbum = result.getAlbum();
            activity.trackGenre = result.getGenre();
        } else {
            activity.trackArtist = "";
            activity.trackAlbum = "";
            activity.trackGenre = "";
        }
        // The comment is always blank; the description comes from the item, not the metadata.
        activity.trackComment = "";
        activity.trackDescription = item.getDescription();
        Audio106217.resetDialogFields(activity);
        // Set before showDialog; the cancel and click listeners clear it when the dialog closes.
        activity.trackInfoShowing = true;
        Audio106217.clearTrackInfo(activity);
        activity.showDialog(2);
    }
}
