/*
 * Receives load results for one playlist item. A successful result is forwarded with that item to
 * postTrackInfo, and error codes -3 and -1 record the failing URL in lastErrorHtml.
 */
package com.renmevex.gudanglagu.newpalapaterpopulermp3;

final class ItemListener implements LoadListener {

    final Audio106217 activity;
    /**
     * The item is fixed when the listener is built, so a result is always paired with the item it
     * was requested for.
     */
    final AudioItem item;

    ItemListener(Audio106217 audio, AudioItem item) {
        activity = audio;
        this.item = item;
    }

    @Override
    public final void onMediaEvent(TrackMetadata result) {
        activity.postTrackInfo(item, result);
    }

    @Override
    public final void onError(String url, int code) {
        // Codes -3 and -1 store the URL in lastErrorHtml; every other code is ignored.
        switch (code) {

            case -3:
            case -1:
                activity.lastErrorHtml = url;
                break;

            default:
                break;

        }
    }
}
