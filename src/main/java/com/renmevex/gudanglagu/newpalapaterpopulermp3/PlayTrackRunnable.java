package com.renmevex.gudanglagu.newpalapaterpopulermp3;

final class PlayTrackRunnable implements Runnable {

    final Audio106218 activity;
    final AudioItem item;
    final LoadedResult event;

    PlayTrackRunnable(Audio106218 audio, AudioItem item2, LoadedResult event2) {
        activity = audio;
        item = item2;
        event = event2;
    }

    /**
     * Replaces dialog 3 with the info dialog once the loaded result is applied; caching of the
     * item's URL starts only after the dialog is shown.
     */
    @Override
    public final void run() {
        activity.removeDialog(3);
        Audio106218.applyLoaded(activity,item,event);
        Audio106218.resetDialogFields(activity);
        activity.trackInfoShowing = true;
        activity.showDialog(2);
        Audio106218.startCaching(activity,item.getUrl());
    }
}
