package com.renmevex.gudanglagu.newpalapaterpopulermp3;

/**
 * A running track info fetch that the screen can cancel; AsyncTask.cancel satisfies it.
 */
interface TrackInfoTask {
    boolean cancel(boolean mayInterruptIfRunning);
}
