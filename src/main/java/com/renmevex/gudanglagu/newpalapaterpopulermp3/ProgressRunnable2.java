/*
 * Copies the service's playback position into the seek bar and the current-time label. While
 * playing, it posts activity.progressRunnable again after 1000 ms; once playback stops, updates
 * end until something posts it again.
 */
package com.renmevex.gudanglagu.newpalapaterpopulermp3;

final class ProgressRunnable2 implements Runnable {

    final Audio106217 activity;

    ProgressRunnable2(Audio106217 audio) {
        activity = audio;
    }

    @Override
    public final void run() {
        if (activity.audioService != null) {
            if (activity.seekBar != null) {
                int i = activity.audioService.getPosition();
                // A position of -1 is still passed to the seek bar, but the label shows 0:00
                // instead of a formatted -1.
                if (i != -1) {
                    activity.seekBar.setProgress(i);
                    activity.setTimeCurrent(TimeFormat.format(i));
                } else {
                    activity.seekBar.setProgress(i);
                    activity.setTimeCurrent("0:00");
                }
                if (activity.audioService.isPlaying()) {
                    activity.seekBar.postDelayed(activity.progressRunnable, 1000);
                }
            }
        }
    }
}
