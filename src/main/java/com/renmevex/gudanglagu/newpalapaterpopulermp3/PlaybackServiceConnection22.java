package com.renmevex.gudanglagu.newpalapaterpopulermp3;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

/**
 * Binds the activity to the playback service and, once connected, reconciles the activity's
 * playlist with the one the service already holds.
 */
final class PlaybackServiceConnection22 implements ServiceConnection {

    final Audio106218 activity;

    PlaybackServiceConnection22(Audio106218 audio) {
        activity = audio;
    }

    @Override
    public final void onServiceConnected(ComponentName name, IBinder service) {
        // The binder must be a ServiceBinder wrapping an AudioService; any other binder throws
        // ClassCastException here.
        activity.audioService = (AudioService) ((ServiceBinder) service).getService();
        activity.audioServiceBound = true;
        activity.onServiceBound();
        Audio106218.updateViews();
        // A service that is paused when the activity connects is resumed right away.
        if (activity.audioService.getState() == PlaybackState.Paused) Audio106218.resumePlayback(activity);
        if (activity.playlist != null && activity.audioService != null) {
            Playlist service_pl = activity.audioService.getPlaylist();
            // An empty service playlist counts the same as none, so the activity's playlist is
            // handed to the service.
            if (service_pl == null || service_pl.size() == 0) {
                // service has no playlist yet, hand it ours
                activity.audioService.setPlaylist(activity.playlist);
                activity.audioService.reloadPlaylist();
                activity.audioService.setCurrentIndex(Audio106218.getSelectedIndex());
            } else if (activity.playlist.isCompatible(service_pl)) {
                // adopt the playlist the service already holds
                activity.playlist = service_pl;
                activity.audioService.reloadPlaylist();
                activity.audioService.setCurrentIndex(Audio106218.getSelectedIndex());
                Audio106218.getSelectedIndex();
                PlaylistAdapter listAdapter = (PlaylistAdapter) activity.getListAdapter();
                if (listAdapter != null) {
                    listAdapter.setPlaylist(service_pl);
                }
            }
            Audio106218.getSelectedIndex();
            // Saved state is restored only after the playlist is reconciled, so the restored
            // position applies to the final playlist.
            if (activity.restoringState) {
                // restoring from saved state
                Audio106218.restoreState(activity);
                Audio106218.scheduleProgress(activity);
            }
        }
        Audio106218.refreshPlaylist(activity);
    }

    @Override
    public final void onServiceDisconnected(ComponentName name) {
        // Only the flag is cleared; audioService keeps its last reference.
        activity.audioServiceBound = false;
    }
}
