/*
 * Runs in the background to bring each playlist item's cache entry in line with the WiFi state and
 * the connected playback service, then refreshes the list when anything changed. doInBackground
 * reads the activity's playlist, cacheService and audioService fields and does nothing unless the
 * playlist and cache service are both present. With a playback service it releases flagged
 * entries, starts downloads of queued items on WiFi, stops entries that are no longer current and
 * marks the current item as playing, streaming or paused. Without one, only the release step runs.
 * onPostExecute notifies the list adapter only for a true result on a task that was not cancelled.
 */
package com.renmevex.gudanglagu.newpalapaterpopulermp3;

import android.os.AsyncTask;
import android.widget.BaseAdapter;

final class CacheRefreshTask extends AsyncTask {

    /**
     * This must be assigned before execute, because doInBackground dereferences it with no null
     * check.
     */
    Audio106217 activity;

    @Override
    protected final Object doInBackground(Object[] objects) {

        if (activity.playlist != null && activity.cacheService != null) {

            // WiFi state is read once per pass, so every item in the pass is judged against the
            // same value.
            final boolean onWiFi = NetworkState.isOnWifi();
            boolean change = false;

            if (activity.audioService != null) {

                // audio service is connected
                final boolean playlistMatched = activity.playlist.matches(activity.audioService.getPlaylist());
                // When the playlists differ, no item is treated as current, because the
                // current-item branches below also require playlistMatched.
                final AudioItem playlistCurrentItem = playlistMatched ? activity.audioService.getCurrentItem() : AudioItem.empty();
                final int plCount = activity.playlist.size();

                // isCancelled is checked before each item, so a cancel stops the pass between
                // items; any releases or status changes already made stay in place.
                for (int plIndex=0; plIndex<plCount && !isCancelled(); plIndex++) {

                    final AudioItem plItem = activity.playlist.getItem(plIndex);
                    // Null slots are skipped rather than compared or looked up.
                    if (plItem == null) continue;
                    final String itemUrl = plItem.getUri();
                    final boolean isCurrentItem = plItem.isSameAs(playlistCurrentItem);

                    if (activity.cacheService.contains(itemUrl)) {

                        // Item has a cache presence
                        final CacheItem state = activity.cacheService.getItem(itemUrl);

                        // release flagged items unless still in use on WiFi
                        if (state.isMarkedForRelease() && !(onWiFi && activity.isCached(itemUrl))) {
                            change = true;
                            activity.cacheService.release(itemUrl,false);
                        }

                        final CacheState status = state.getState();

                        // Queued items start caching only on WiFi, only if the item asks for
                        // precaching and only if its source is not local.
                        if (onWiFi && status == CacheState.QUEUED) {
                            // start caching queued tracks
                            if (plItem.shouldPrecache()) {
                                if (!plItem.getSource().isLocal()) {
                                    activity.cacheService.requestDownload(plItem.getUri(),false,false);
                                }
                            }
                        } else if (status == CacheState.PLAYING || status == CacheState.STREAMING) {
                            // An entry still marked playing or streaming goes to STOPPED once it
                            // is not the service's current item. For example, after the service
                            // moves from item 2 to item 3, item 2's entry becomes STOPPED.
                            if (!playlistMatched || !isCurrentItem) {
                                change = true;
                                activity.cacheService.setStatus(itemUrl,CacheState.STOPPED);
                            }
                        }
                    }

                    if (playlistMatched && isCurrentItem) {
                        // current playlist audio item
                        if (activity.audioService.isPlaying()) {
                            // change is set whenever the current item is playing or paused, even
                            // if its status already had that value, so an active track triggers a
                            // list refresh on every pass.
                            change = true;
                            if (activity.audioService.isStreaming()) {
                                activity.cacheService.setStatus(itemUrl,CacheState.STREAMING);
                            } else {
                                activity.cacheService.setStatus(itemUrl,CacheState.PLAYING);
                            }
                        } else if (activity.audioService.isPaused()) {
                            change = true;
                            activity.cacheService.setStatus(itemUrl,CacheState.PAUSED);
                        }
                    }
                }

            } else {
                // No audio service connected
                final int plCount = activity.playlist.size();

                // Without a playback service there is no current item, so only flagged releases
                // are handled.
                for (int plIndex=0; plIndex<plCount && !isCancelled(); plIndex++) {

                    final AudioItem plItem = activity.playlist.getItem(plIndex);
                    if (plItem == null) continue;
                    final String itemUrl = plItem.getUri();

                    if (activity.cacheService.contains(itemUrl)) {

                        // Item has a cache presence
                        final CacheItem spec = activity.cacheService.getItem(itemUrl);

                        // release flagged items unless still in use on WiFi
                        if (spec.isMarkedForRelease() && !(onWiFi && activity.isCached(itemUrl))) {
                            change = true;
                            activity.cacheService.release(itemUrl,false);
                        }
                    }
                }
            }

            return new Boolean(change);
        }
        return new Boolean(false);
    }

    @Override
    protected final void onCancelled() {
    }

    @Override
    protected final void onPostExecute(Object result) {
        final Boolean change = (Boolean) result;
        // Unboxes the Boolean result; a pass that is cancelled after it finishes still skips the
        // refresh.
        if (!isCancelled() && change) {
            BaseAdapter listAdapter = (BaseAdapter) activity.getListAdapter();
            if (listAdapter != null) {
                listAdapter.notifyDataSetChanged();
            }
        }
    }
}
