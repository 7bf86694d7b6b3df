/*
 * Resets the activity's showingTrackInfo flag when its dialog is cancelled; the runnables that
 * open the info dialog set that flag to true.
 */
package com.renmevex.gudanglagu.newpalapaterpopulermp3;

import android.content.DialogInterface;

final class CancelFlagListener implements DialogInterface.OnCancelListener {

    final Audio106217 activity;

    CancelFlagListener(Audio106217 audio) {
        activity = audio;
    }

    @Override
    public final void onCancel(DialogInterface dialog) {
        activity.showingTrackInfo = false;
    }
}
