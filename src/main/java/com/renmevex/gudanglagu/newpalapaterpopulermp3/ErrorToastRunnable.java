package com.renmevex.gudanglagu.newpalapaterpopulermp3;

import android.widget.Toast;

final class ErrorToastRunnable implements Runnable {

    final Audio106217 activity;

    ErrorToastRunnable(Audio106217 audio) {
        activity = audio;
    }

    /**
     * Drops the progress dialog, then shows a long toast saying track info could not be fetched.
     */
    @Override
    public final void run() {
        activity.removeDialog(Audio106217.GETTING_TRACK_INFO_DIALOG);
        Toast.makeText(activity,R.string.unable_to_get_track_info,Toast.LENGTH_LONG).show();
    }
}
