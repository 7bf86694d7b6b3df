package com.renmevex.gudanglagu.newpalapaterpopulermp3;

final class ProgressTicker implements Runnable {

	final Audio106216 activity;

	ProgressTicker(Audio106216 audio106216) {
		activity = audio106216;
	}

	/**
	 * Reschedules itself every 1000 ms only while playing. After a pause or stop, ticking ends
	 * until it is posted again.
	 */
	public final void run() {
		if ( activity.audioService != null ){
			if ( activity.seekBar != null ) {
				int pos = activity.audioService.getPosition();
				// A position of -1 is shown as 0:00.
				if ( pos != -1 ) {
					activity.seekBar.setProgress( pos );
					activity.setTimeText( Audio106216.formatTime( pos ) );
				} else {
					activity.seekBar.setProgress( pos );
					activity.setTimeText( "0:00" );
				}
				if ( activity.audioService.isPlaying() ) { activity.seekBar.postDelayed( activity.progressUpdater, 1000 ); }
			} else {
				Audio106216.logState();
			}
		}
	}

}
