package com.renmevex.gudanglagu.newpalapaterpopulermp3;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

final class PlaybackServiceConnection implements ServiceConnection {

	final Audio106216 activity;

	PlaybackServiceConnection(Audio106216 audio106216) {
		activity = audio106216;
	}

	public final void onServiceConnected( ComponentName name, IBinder service ) {
		activity.audioService = (AudioService) ( (ServiceBinder) service ).getService();
		activity.audioServiceBound = true;

		activity.syncWithService();

		Audio106216.logState();
		if ( activity.audioService.getState() == PlaybackState.Paused ) {
			activity.onNotify();
		}

		if ( activity.playlist != null && activity.audioService != null ) {
			Playlist list = activity.audioService.getPlaylist();
			// An empty service playlist takes the activity's playlist. If the service already
			// holds the same tracks, the activity and adapter switch to the service's instance.
			// Otherwise neither playlist changes.
			if ( list == null || list.size() == 0 ) {
				activity.audioService.setPlaylist( activity.playlist );
				activity.audioService.prepare();
				activity.audioService.applySettings( Audio106216.getPlaybackSettings() );
			} else if ( activity.playlist.hasSameTracks( list ) ) {
				activity.playlist = list;
				activity.audioService.prepare();
				activity.audioService.applySettings( Audio106216.getPlaybackSettings() );
				Audio106216.getPlaybackSettings();
				PlaylistAdapter playlistAdapter = (PlaylistAdapter) activity.getListAdapter();
				if ( playlistAdapter != null ) {
					playlistAdapter.setPlaylist( list );
				}
			}
			Audio106216.getPlaybackSettings();
			// Resuming is only attempted when the activity has a playlist.
			if ( activity.resumeOnConnect ) {
				activity.restoreListPosition();
				activity.resumePlayback();
			}
		}
		
		// Runs on every connect, with or without a playlist.
		activity.updatePlayerUi();
	}

	public final void onServiceDisconnected( ComponentName name ) {
		// Only the bound flag is cleared here.
		activity.audioServiceBound = false;
	}

}
