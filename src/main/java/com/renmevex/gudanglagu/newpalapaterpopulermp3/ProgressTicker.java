/*
 * Copies the service's position to the seek bar and time label, and posts itself again every
 * second while playing.
 */
package com.renmevex.gudanglagu.newpalapaterpopulermp3;

final class ProgressTicker implements Runnable {

	final Audio106217 activity;

	ProgressTicker(Audio106217 audio106217) {
		activity = audio106217;
	}

	public final void run() {
		if ( activity.audioService != null ){
			if ( activity.seekBar != null ) {
				int pos = activity.audioService.getPosition();
				// A position of -1 puts the bar at -1 and shows 0:00.
				if ( pos != -1 ) {
					activity.seekBar.setProgress( pos );
					activity.setTimeCurrent( TimeFormat.format( pos ) );
				} else {
					activity.seekBar.setProgress( pos );
					activity.setTimeCurrent( "0:00" );
				}
				// When playback is not running the ticking stops until something posts it again.
				if ( activity.audioService.isPlaying() ) { activity.seekBar.postDelayed( activity.progressRunnable, 1000 ); }
			}
		}
	}

}
