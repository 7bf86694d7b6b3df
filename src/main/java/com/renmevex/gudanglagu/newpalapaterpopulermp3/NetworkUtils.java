package com.renmevex.gudanglagu.newpalapaterpopulermp3;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * Network checks for the cache; AudioCacheService.onCreate hands it the application context.
 */
final class NetworkUtils {

    static Context context;

    private NetworkUtils() {
    }

    static ConnectivityManager connectivity() {
        return (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
    }

    /**
     * True when there is an active network and it is connected.
     */
    static boolean isOnline() {
        NetworkInfo info = connectivity().getActiveNetworkInfo();
        return info != null && info.isConnected();
    }
}
