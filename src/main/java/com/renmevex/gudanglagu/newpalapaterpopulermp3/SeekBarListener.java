/*
 * Turns user drags of the seek bar into playback seeks and keeps the time label following the
 * thumb.
 */
package com.renmevex.gudanglagu.newpalapaterpopulermp3;

import android.widget.SeekBar;

final class SeekBarListener implements SeekBar.OnSeekBarChangeListener {

    final Audio106217 activity;

    SeekBarListener(Audio106217 audio) {
        activity = audio;
    }

    @Override
    public final void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Programmatic setProgress calls from ProgressRunnable arrive with fromUser false, so they
        // never cause a seek.
        if (fromUser && activity.audioService != null) {
            if (activity.canSeek()) {
                activity.audioService.seekTo(progress);
            }
            // The label follows the drag even when canSeek is false and no seek is made.
            activity.setTimeCurrent(TimeFormat.format(progress));
        }
    }

    @Override
    public final void onStartTrackingTouch(SeekBar seekBar) {}

    @Override
    public final void onStopTrackingTouch(SeekBar seekBar) {}
}
