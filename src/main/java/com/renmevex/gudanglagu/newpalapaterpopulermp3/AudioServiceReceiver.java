/*
 * Applies the AudioService broadcasts to the Audio106217 activity given to the constructor,
 * through that activity's fields and update methods. State changes set the play/pause buttons,
 * seek bar, time view and status text, then redraw the list; position changes move the seek bar
 * and time; now-playing and error broadcasts set the status text, and TRACK_CHANGED leads to no
 * update.
 */
package com.renmevex.gudanglagu.newpalapaterpopulermp3;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.widget.BaseAdapter;

public class AudioServiceReceiver extends BroadcastReceiver {

    /**
     * Set once by the constructor; seekBar, statusText and audioService are read straight from it
     * and null-checked here, the activity itself is not.
     */
    final Audio106217 activity;

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        // Every broadcast is ignored unless the service is playing this activity's playlist.
        if (activity.isPlayingCurrentPlaylist()) {
            if ("com.renmevex.gudanglagu.newpalapaterpopulermp3.broadcast.STATE_CHANGED".equals(action)) {
                // The service puts state.name() here, so the value is one of the PlaybackState
                // names.
                String stateKey = intent.getStringExtra("com.renmevex.gudanglagu.newpalapaterpopulermp3.extra.STATE");
                // valueOf throws on a missing or unknown state name.
                switch (PlaybackState.valueOf(stateKey)) {
                    case Paused:
                        activity.updatePlayPauseButtons(false);
                        activity.startDelayedRunner();
                        break;
                    case Playing:
                        // The seek bar is updated before the buttons switch to the playing look.
                        activity.updateSeekBar();
                        activity.updatePlayPauseButtons(true);
                        activity.showCurrentTimeView();
                        break;
                    case Preparing:
                        // The status is taken from the service directly rather than waiting for
                        // the NOW_PLAYING_TEXT broadcast; with no bound service it is left as it
                        // was.
                        if (activity.audioService != null) {
                            activity.setStatusText(activity.audioService.getNowPlayingText());
                        }
                        activity.updatePlayPauseButtons(true);
                        activity.showCurrentTimeView();
                        if (activity.seekBar != null) {
                            activity.seekBar.setProgress(0);
                        }
                        // A track being prepared starts at the beginning, so the bar goes to 0 and
                        // the time to "0:00".
                        activity.setTimeCurrent("0:00");
                        break;
                    case Stopped:
                        activity.resetSeekBar();
                        activity.updatePlayPauseButtons(false);
                        activity.showCurrentTimeView();
                        // On stop, the status is blanked unless it already shows the no_track
                        // placeholder.
                        if (activity.statusText != null && !activity.statusText.equals(activity.getString(com.renmevex.gudanglagu.newpalapaterpopulermp3.R.string.no_track))) {
                            activity.setStatusText("");
                        }
                        break;
                }
                // Rows are redrawn after every state change so they reflect the new state.
                BaseAdapter adapter = (BaseAdapter) activity.getListAdapter();
                if (adapter != null) {
                    adapter.notifyDataSetChanged();
                }
            } else if ("com.renmevex.gudanglagu.newpalapaterpopulermp3.broadcast.POSITION_CHANGED".equals(action)) {
                if (activity.seekBar != null) {
                    // The position the service passed to seekTo, in ms; 0 when the extra is
                    // missing.
                    int position = intent.getIntExtra("com.renmevex.gudanglagu.newpalapaterpopulermp3.extra.SEEK_POSITION", 0);
                    activity.seekBar.setProgress(position);
                    activity.setTimeCurrent(TimeFormat.format(position));
                }
            } else if ("com.renmevex.gudanglagu.newpalapaterpopulermp3.broadcast.NOW_PLAYING_TEXT_CHANGED".equals(action)) {
                String label = intent.getStringExtra("com.renmevex.gudanglagu.newpalapaterpopulermp3.extra.NOW_PLAYING_TEXT");
                // Empty text becomes the no_track placeholder. While stopped, any other shown
                // status is blanked instead.
                if (label == null || label.length() == 0) {
                    label = activity.getString(com.renmevex.gudanglagu.newpalapaterpopulermp3.R.string.no_track);
                } else if ((activity.audioService != null && activity.audioService.getState() == PlaybackState.Stopped)
                        && activity.statusText != null
                        && !activity.statusText.equals(activity.getString(com.renmevex.gudanglagu.newpalapaterpopulermp3.R.string.no_track))) {
                    // This broadcast carries only text, so the stopped check asks the service;
                    // with no bound service the label is kept.
                    label = "";
                }
                activity.setStatusText(label);
            } else if (!"com.renmevex.gudanglagu.newpalapaterpopulermp3.broadcast.TRACK_CHANGED".equals(action)
                    && "com.renmevex.gudanglagu.newpalapaterpopulermp3.broadcast.ERROR".equals(action)) {
                // The service stops before it sends ERROR, so this message lands after the Stopped
                // branch has blanked the status; without the extra the status stays as it was.
                String label = intent.getStringExtra("com.renmevex.gudanglagu.newpalapaterpopulermp3.extra.ERROR_MESSAGE");
                if (label != null) {
                    activity.setStatusText(label);
                }
            }
        }
    }

    public AudioServiceReceiver(Audio106217 audio) {
		super();
		// Must be non-null: onReceive uses it on every broadcast without a check.
		activity = audio;
	}

}
