/*
 * Reacts to seek bar changes: only changes made by the user move playback and update the shown
 * time, so progress set by code is ignored.
 */
package com.renmevex.gudanglagu.newpalapaterpopulermp3;

import android.widget.SeekBar;

final class AltSeekBarProgressListener implements SeekBar.OnSeekBarChangeListener {

	final Audio106217 activity;

	AltSeekBarProgressListener(Audio106217 audio106217) {
		activity = audio106217;
	}

	public final void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
		// Without a bound service nothing happens; when seeking is refused the time label still
		// follows the thumb while playback stays put.
		if ( fromUser && activity.audioService != null ) {
			if ( activity.canSeek() ) { activity.audioService.seekTo( progress ); }
			activity.setTimeCurrent( TimeFormat.format( progress ) );
		}
	}
	
	@Override
	public final void onStartTrackingTouch(SeekBar seekBar) {}

	@Override
	public final void onStopTrackingTouch(SeekBar seekBar) {}

}
