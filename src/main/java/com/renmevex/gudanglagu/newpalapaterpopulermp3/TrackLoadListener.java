package com.renmevex.gudanglagu.newpalapaterpopulermp3;

final class TrackLoadListener implements LoadListener {

	final Audio106216 activity;

	final AudioItem item;

	TrackLoadListener(Audio106216 audio106216, AudioItem item) {
		activity = audio106216;
		this.item = item;
	}

	public final void onTrackLoaded(LoadedResult result) {
		activity.onTrackInfoLoaded(item, result);
	}

	@Override
	public final void onError(String info, int state) {
		// Only states -3 and -1 record the path. Every other error state is ignored.
		switch(state) {
			case -3:
			case -1:
				activity.lastErrorPath = info;
				break;
			default:
				break;
		}
	}

}
