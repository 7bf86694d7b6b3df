/*
 * Reacts to the playlist manager's broadcasts on behalf of the screen it holds. A LOADED or
 * EXPANDED notice takes the manager's current playlist and gives it the screen's stored repeat and
 * play modes. It then installs the playlist on the screen, and also on the audio service when the
 * service has no playlist or has the screen's previous one. NOT_LOADED starts an expansion, whose
 * EXPANDED or ERROR_EXPANDING notice later clears the refresh progress. All state is shared
 * through the activity.
 */
package com.renmevex.gudanglagu.newpalapaterpopulermp3;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Installs playlists that the manager has loaded or expanded, and hides refresh progress when
 * expansion ends or fails.
 */
public class PlaylistManagerReceiver extends BroadcastReceiver {
    /**
     * Screen whose playlist, views and audio service the branches read and replace; set once by
     * the constructor.
     */
    final Audio106217 activity;

    @Override
    public void onReceive(Context context, Intent intent) {
        // Stays true only when a service exists and holds either no playlist or the screen's one.
        // A null service forces false, which also keeps the setPlaylist calls below from running.
        boolean needApply = true;
        String action = intent.getAction();
        Playlist newPlaylist;
        RepeatMode repeatMode;
        PlayMode playMode;
        if ("com.renmevex.gudanglagu.newpalapaterpopulermp3.Audio106217.PlaylistManager.broadcast.PLAYLIST_LOADED".equals(action)) {
            // needApply is computed before activity.playlist is replaced, so it compares the
            // service against the old playlist.
            if (activity.audioService == null || activity.audioService.getPlaylist() != null && !activity.audioService.getPlaylist().isSamePlaylist(activity.playlist)) {
                needApply = false;
            }
            // Stored repeat and play modes override whatever the loaded playlist carried.
            repeatMode = activity.getRepeatMode();
            playMode = activity.getPlaylistMode();
            newPlaylist = Audio106217_PlaylistManager.getCurrentPlaylist();
            // A null current playlist leaves the screen untouched, and LOADED then does nothing
            // more.
            if (newPlaylist != null) {
                activity.playlist = newPlaylist;
                activity.playlist.setRepeatMode(repeatMode);
                activity.playlist.setPlayMode(playMode);
                activity.applyPlaylist(activity.playlist);
                activity.refreshList(activity.getListView());
                activity.refreshIndicators();
                // A loaded playlist is saved again straight away.
                activity.requestSavePlaylist();
                if (needApply) {
                    activity.audioService.setPlaylist(activity.playlist);
                    activity.audioService.refresh();
                }
                activity.updateSeekBar();
                // Started only when a service exists, is paused and isPlayingCurrentPlaylist
                // holds; a playing or stopped service leaves the runner alone.
                boolean needStartDelayedRunner = false;
                if (activity.audioService != null && activity.isPlayingCurrentPlaylist() && activity.audioService.getState() == PlaybackState.Paused) {
                    needStartDelayedRunner = true;
                }
                if (needStartDelayedRunner) {
                    activity.startDelayedRunner();
                }
            }
        } else if ("com.renmevex.gudanglagu.newpalapaterpopulermp3.Audio106217.PlaylistManager.broadcast.PLAYLIST_NOT_LOADED".equals(action)) {
            // If no saved playlist could be loaded, it is rebuilt by expansion.
            activity.expandPlaylist();
        } else if ("com.renmevex.gudanglagu.newpalapaterpopulermp3.Audio106217.PlaylistManager.broadcast.PLAYLIST_EXPANDED".equals(action)) {
            if (activity.audioService == null || activity.audioService.getPlaylist() != null && !activity.audioService.getPlaylist().isSamePlaylist(activity.playlist)) {
                needApply = false;
            }
            repeatMode = activity.getRepeatMode();
            playMode = activity.getPlaylistMode();
            newPlaylist = Audio106217_PlaylistManager.getCurrentPlaylist();
            if (newPlaylist != null) {
                activity.playlist = newPlaylist;
                activity.playlist.setRepeatMode(repeatMode);
                activity.playlist.setPlayMode(playMode);
                activity.applyPlaylist(activity.playlist);
                activity.refreshList(activity.getListView());
                activity.refreshIndicators();
                // Unlike LOADED, an expanded playlist is not saved again and gets no seek bar
                // update or delayed runner.
                if (needApply) {
                    activity.audioService.setPlaylist(activity.playlist);
                    activity.audioService.refresh();
                }
            }
            // Runs whether or not the manager had a current playlist.
            activity.hideRefreshProgress();
        } else if ("com.renmevex.gudanglagu.newpalapaterpopulermp3.Audio106217.PlaylistManager.broadcast.PLAYLIST_SAVED".equals(action)) {
        } else if ("com.renmevex.gudanglagu.newpalapaterpopulermp3.Audio106217.PlaylistManager.broadcast.ERROR".equals(action)) {
            String status = intent.getStringExtra("com.renmevex.gudanglagu.newpalapaterpopulermp3.PlaylistManager.extra.STATUS");
            // An ERROR broadcast without a status extra is ignored.
            if (status != null) {
                // Only ERROR_EXPANDING is acted on; an unknown status name makes valueOf throw.
                switch (PlaylistManagerStatus.valueOf(status)) {
                    case ERROR_EXPANDING:
                        activity.hideRefreshProgress();
                        break;
                }
            }
        }
    }

    /**
     * Binds the receiver to the screen it reports to.
     */
    public PlaylistManagerReceiver(Audio106217 audio) {
        super();
        this.activity = audio;
    }
}
