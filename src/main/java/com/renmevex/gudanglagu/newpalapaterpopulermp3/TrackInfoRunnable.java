/*
 * Closes the progress dialog, clears the task and the pending item, fills the activity's track
 * info fields from the item alone, resets the scroll position and shows TRACK_INFO_DIALOG.
 */
package com.renmevex.gudanglagu.newpalapaterpopulermp3;

/**
 * Opens the track info dialog with only title and description; artist, album, year and statistics
 * stay blank.
 */
final class TrackInfoRunnable implements Runnable {

    final Audio106217 activity;
    final AudioItem item;

    TrackInfoRunnable(Audio106217 audio, AudioItem item) {
        activity = audio;
        this.item = item;
    }

    @Override
    public final void run() {
        activity.removeDialog(Audio106217.GETTING_TRACK_INFO_DIALOG);
        // Once the task is cleared, a later cancel reaching CancelTaskListener finds no task and
        // does nothing.
        activity.trackInfoTask = null;
        activity.pendingItem = null;
        activity.trackInfoTitle = item.getTitle();
        activity.trackInfoArtist = "";
        activity.trackInfoAlbum = "";
        activity.trackInfoYear = "";
        activity.trackInfoShoutcast = "";
        activity.trackInfoDescription = item.getDescription();
        activity.trackInfoScrollY = 0;
        activity.showingTrackInfo = true;
        activity.showDialog(Audio106217.TRACK_INFO_DIALOG);
    }
}
