/*
 * A broadcast receiver that holds an activity reference but does nothing with any broadcast it
 * receives.
 */
package com.renmevex.gudanglagu.newpalapaterpopulermp3;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class AudioCacheServiceReceiver extends BroadcastReceiver {
    Audio106217 activity;

    @Override
    public void onReceive(Context context, Intent intent) {
    }
}
