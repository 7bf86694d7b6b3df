package com.renmevex.gudanglagu.newpalapaterpopulermp3;

import android.widget.SeekBar;

final class SeekBarProgressListener implements SeekBar.OnSeekBarChangeListener {

	final Audio106216 activity;

	SeekBarProgressListener(Audio106216 audio106216) {
		activity = audio106216;
	}

	/**
	 * Programmatic progress changes are ignored, so only user drags seek. The time label follows
	 * the thumb even when seeking is not allowed.
	 */
	public final void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
		if ( fromUser && activity.audioService != null ) {
			if ( activity.canSeek() ) { activity.audioService.seekTo( progress ); }
			activity.setTimeText( Audio106216.formatTime( progress ) );
		}
	}
	
	@Override
	public final void onStartTrackingTouch(SeekBar seekBar) {}

	@Override
	public final void onStopTrackingTouch(SeekBar seekBar) {}

}
