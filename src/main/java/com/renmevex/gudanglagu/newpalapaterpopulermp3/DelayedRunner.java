package com.renmevex.gudanglagu.newpalapaterpopulermp3;

import android.os.Handler;
import android.os.Looper;

/**
 * Runs a Runnable on the main thread every 500 ms from start() until stop(). A second start()
 * restarts the interval instead of adding a second chain.
 */
final class DelayedRunner implements Runnable {

    private final Handler handler = new Handler(Looper.getMainLooper());

    private final Runnable runnable;

    DelayedRunner(Runnable runnable) {
        this.runnable = runnable;
    }

    void start() {
        this.handler.removeCallbacks(this);
        this.handler.postDelayed(this, 500);
    }

    void stop() {
        this.handler.removeCallbacks(this);
    }

    @Override
    public void run() {
        this.runnable.run();
        this.handler.postDelayed(this, 500);
    }
}
