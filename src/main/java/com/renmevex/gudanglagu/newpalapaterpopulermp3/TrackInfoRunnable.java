package com.renmevex.gudanglagu.newpalapaterpopulermp3;

/**
 * Opens the track info dialog with only title and description; artist, album, genre and comment
 * stay blank.
 */
final class TrackInfoRunnable implements Runnable {

    final Audio106217 activity;
    final AudioItem item;

    TrackInfoRunnable(Audio106217 audio, AudioItem item2) {
        activity = audio;
        item = item2;
    }

    @Override
    public final void run() {
        activity.removeDialog(3);
        Audio106217.dismissProgress(activity);
        // Same dialog sequence as TrackInfoCallback, but with no metadata result to apply.
        Audio106217.clearTrackInfo(activity);
        activity.trackTitle = item.getTitle();
        activity.trackArtist = "";
        activity.trackAlbum = "";
        activity.trackGenre = "";
        activity.trackComment = "";
        activity.trackDescription = item.getDescription();
        Audio106217.resetDialogFields(activity);
        activity.trackInfoShowing = true;
        activity.showDialog(2);
    }
}
