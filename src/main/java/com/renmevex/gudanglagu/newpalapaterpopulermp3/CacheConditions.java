package com.renmevex.gudanglagu.newpalapaterpopulermp3;

/**
 * When cached files may be kept and when the size of a download matters.
 */
final class CacheConditions {

    private CacheConditions() {
    }

    /**
     * True on a connected network that costs nothing per byte, such as Wi-Fi.
     */
    static boolean isIdle() {
        return NetworkUtils.isOnline() && !shouldCheckDownloadSize();
    }

    /**
     * True on a metered network, where the size of a download matters.
     */
    static boolean shouldCheckDownloadSize() {
        return NetworkUtils.connectivity().isActiveNetworkMetered();
    }
}
