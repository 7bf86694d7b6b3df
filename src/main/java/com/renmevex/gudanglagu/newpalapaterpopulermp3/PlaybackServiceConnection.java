/*
 * Connects the activity to the playback service once it is bound: stores the service, runs the
 * activity's bound hook, then reconciles playlists. A service with no playlist takes the
 * activity's; if the service's playlist is compatible, the activity adopts it and updates its
 * adapter. Saved state is restored and progress is scheduled after that, and the list is refreshed
 * last.
 */
package com.renmevex.gudanglagu.newpalapaterpopulermp3;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

final class PlaybackServiceConnection implements ServiceConnection {

	final Audio106217 activity;

	PlaybackServiceConnection(Audio106217 audio106217) {
		activity = audio106217;
	}

	public final void onServiceConnected( ComponentName name, IBinder service ) {
		activity.audioService = (AudioService) ( (ServiceBinder) service ).getService();
		activity.serviceBound = true;

		activity.onServiceBound();

		// A paused service starts the activity's delayed runner.
		if ( activity.audioService.getState() == PlaybackState.Paused ) {
			activity.startDelayedRunner();
		}

		if ( activity.playlist != null && activity.audioService != null ) {
			Playlist list = activity.audioService.getPlaylist();
			// A non-empty playlist that is not compatible is left in the service, and the activity
			// keeps its own.
			if ( list == null || list.size() == 0 ) {
				activity.audioService.setPlaylist( activity.playlist );
				activity.audioService.reloadPlaylist();
				// The index comes from the activity's playlist, so the selected item stays the
				// same.
				activity.audioService.setCurrentIndex( activity.playlist.getCurrentIndex() );
			} else if ( activity.playlist.isCompatible( list ) ) {
				activity.playlist = list;
				activity.audioService.reloadPlaylist();
				activity.audioService.setCurrentIndex( activity.playlist.getCurrentIndex() );
				PlaylistAdapter playlistAdapter = (PlaylistAdapter) activity.getListAdapter();
				if ( playlistAdapter != null ) {
					playlistAdapter.setPlaylist( list );
				}
			}
			// Saved state is only restored when the activity has a playlist.
			if ( activity.restoringState ) {
				Audio106217.restoreState( activity );
				Audio106217.scheduleProgress( activity );
			}
		}
		
		// The refresh runs even when the activity has no playlist.
		activity.refreshList( activity.getListView() );
	}

	public final void onServiceDisconnected( ComponentName name ) {
		activity.serviceBound = false;
	}

}
