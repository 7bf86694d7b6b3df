/*
 * On any button of its dialog, resets showingTrackInfo to false, just as CancelFlagListener does
 * on cancel, so both ways of closing clear the flag.
 */
package com.renmevex.gudanglagu.newpalapaterpopulermp3;

import android.content.DialogInterface;

final class ClickFlagListener implements DialogInterface.OnClickListener {

    final Audio106217 activity;

    ClickFlagListener(Audio106217 audio) {
        activity = audio;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        activity.showingTrackInfo = false;
    }
}
