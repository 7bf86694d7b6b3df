/*
 * Forwards loaded track metadata to the activity for display and keeps the error text for selected
 * error states.
 */
package com.renmevex.gudanglagu.newpalapaterpopulermp3;

final class TrackLoadListener implements LoadListener {

	final Audio106217 activity;

	final AudioItem item;

	TrackLoadListener(Audio106217 audio106217, AudioItem item) {
		activity = audio106217;
		this.item = item;
	}

	public final void onMediaEvent(TrackMetadata result) {
		activity.postTrackInfo(item, result);
	}

	@Override
	public final void onError(String info, int state) {
		switch(state) {
			// Only states -3 and -1 store the info as lastErrorHtml; other states are ignored.
			case -3:
			case -1:
				activity.lastErrorHtml = info;
				break;
			default:
				break;
		}
	}

}
