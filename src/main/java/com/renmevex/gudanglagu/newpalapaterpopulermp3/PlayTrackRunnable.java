/*
 * Swaps the progress dialog for the track info dialog after applying the loaded metadata to the
 * item through setTrackInfo, and marks the info dialog as showing.
 */
package com.renmevex.gudanglagu.newpalapaterpopulermp3;

final class PlayTrackRunnable implements Runnable {

    final Audio106217 activity;
    final AudioItem item;
    final TrackMetadata event;

    PlayTrackRunnable(Audio106217 audio, AudioItem item, TrackMetadata event) {
        activity = audio;
        this.item = item;
        this.event = event;
    }

    /**
     * Replaces the progress dialog with the info dialog once the loaded result is applied.
     */
    @Override
    public final void run() {
        activity.removeDialog(Audio106217.GETTING_TRACK_INFO_DIALOG);
        activity.setTrackInfo(item, event);
        // Resetting to 0 makes ScrollRunnable open the new info at the top instead of at the
        // offset left by the previous track.
        activity.trackInfoScrollY = 0;
        activity.showingTrackInfo = true;
        activity.showDialog(Audio106217.TRACK_INFO_DIALOG);
    }
}
