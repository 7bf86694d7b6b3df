/*
 * Receives the outcome broadcasts of SetRingtoneService, RINGTONE_SET on success and ERROR on
 * failure, for the screen it was built with.
 */
package com.renmevex.gudanglagu.newpalapaterpopulermp3;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Registered for the RINGTONE_SET and ERROR broadcasts, but onReceive takes no action for either.
 */
public class SetRingtoneReceiver extends BroadcastReceiver {
    final Audio106217 activity;

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        // RINGTONE_SET skips the inner test and only ERROR reaches it; any other action passes
        // both tests unhandled.
        if (!"com.renmevex.gudanglagu.newpalapaterpopulermp3.SetRingtoneService.RINGTONE_SET".equals(action)) {
            if ("com.renmevex.gudanglagu.newpalapaterpopulermp3.SetRingtoneService.ERROR".equals(action)) {
            }
        }
    }

    public SetRingtoneReceiver(Audio106217 audio) {
        super();
        this.activity = audio;
    }
}
