/*
 * On bind, stores the playback service on the activity, notifies it through onServiceBound and
 * starts the blink runner if playback is paused. It then reconciles the playlists. A missing or
 * empty service playlist is given the activity's playlist, while a compatible one replaces the
 * activity's own and is passed to the list adapter; in both cases the service reloads and moves to
 * the chosen current index. A non-empty incompatible service playlist is left as it is. Saved
 * state and progress updates are restored when restoringState is set, and the list is refreshed
 * every time.
 */
package com.renmevex.gudanglagu.newpalapaterpopulermp3;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

final class PlaybackServiceConnection2 implements ServiceConnection {

    final Audio106217 activity;

    PlaybackServiceConnection2(Audio106217 audio) {
        activity = audio;
    }

    @Override
    public final void onServiceConnected(ComponentName name, IBinder service) {
        activity.audioService = (AudioService) ((ServiceBinder) service).getService();
        activity.serviceBound = true;
        activity.onServiceBound();
        // A service that is paused when the activity connects sets the time label blinking.
        if (activity.audioService.getState() == PlaybackState.Paused) activity.startDelayedRunner();
        if (activity.playlist != null && activity.audioService != null) {
            Playlist service_pl = activity.audioService.getPlaylist();
            if (service_pl == null || service_pl.size() == 0) {
                // service has no playlist yet, hand it ours
                activity.audioService.setPlaylist(activity.playlist);
                activity.audioService.reloadPlaylist();
                activity.audioService.setCurrentIndex(activity.playlist.getCurrentIndex());
            } else if (activity.playlist.isCompatible(service_pl)) {
                // adopt the playlist the service already holds
                activity.playlist = service_pl;
                activity.audioService.reloadPlaylist();
                // After adoption, activity.playlist is the service's own playlist, so the index
                // comes from the service's list.
                activity.audioService.setCurrentIndex(activity.playlist.getCurrentIndex());
                PlaylistAdapter listAdapter = (PlaylistAdapter) activity.getListAdapter();
                if (listAdapter != null) {
                    listAdapter.setPlaylist(service_pl);
                }
            }
            // This runs after reconciliation, so restoreState sees whichever playlist was handed
            // over or adopted.
            if (activity.restoringState) {
                // restoring from saved state
                Audio106217.restoreState(activity);
                Audio106217.scheduleProgress(activity);
            }
        }
        activity.refreshList(activity.getListView());
    }

    @Override
    public final void onServiceDisconnected(ComponentName name) {
        // audioService stays set here; ProgressRunnable and SeekBarListener test audioService, not
        // serviceBound.
        activity.serviceBound = false;
    }
}
