package com.renmevex.gudanglagu.newpalapaterpopulermp3;

import android.view.View;

/**
 * Flips timeCurrent once per run; repeating the blink needs the caller to post it again.
 */
final class BlinkRunnable22 implements Runnable {

    final Audio106217 activity;

    BlinkRunnable22(Audio106217 audio) {
        activity = audio;
    }

    @Override
    public final void run() {
        if (activity.timeCurrent != null){
            if (activity.blinkVisible) {
                activity.timeCurrent.setVisibility(View.VISIBLE);
            } else {
                // INVISIBLE keeps the view's layout space, so the layout does not shift while
                // blinking.
                activity.timeCurrent.setVisibility(View.INVISIBLE);
            }
            activity.blinkVisible = !activity.blinkVisible;
        }
    }
}
