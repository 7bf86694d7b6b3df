package com.renmevex.gudanglagu.newpalapaterpopulermp3;

/**
 * Told by the cache map when the status of a uri's record changes.
 */
interface CacheListener {
    void onStatusChanged(String uri, CacheState status);
}
