/*
 * When the progress dialog is cancelled, cancels the track-info task with interruption allowed,
 * clears the pending item and the task, and removes GETTING_TRACK_INFO_DIALOG. If no task is set,
 * nothing happens.
 */
package com.renmevex.gudanglagu.newpalapaterpopulermp3;

import android.content.DialogInterface;

final class CancelTaskListener implements DialogInterface.OnCancelListener {

    final Audio106217 activity;

    CancelTaskListener(Audio106217 audio) {
        activity = audio;
    }

    @Override
    public final void onCancel(DialogInterface dialog) {
        if (activity.trackInfoTask != null) {
            activity.trackInfoTask.cancel(true);
            activity.pendingItem = null;
            activity.trackInfoTask = null;
            activity.removeDialog(Audio106217.GETTING_TRACK_INFO_DIALOG);
        }
    }
}
