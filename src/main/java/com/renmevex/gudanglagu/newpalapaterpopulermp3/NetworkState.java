package com.renmevex.gudanglagu.newpalapaterpopulermp3;

import android.net.ConnectivityManager;

/**
 * Which kind of network the device is connected through.
 */
final class NetworkState {

    private NetworkState() {
    }

    static boolean isOnWifi() {
        return isOn(ConnectivityManager.TYPE_WIFI);
    }

    private static boolean isOn(int type) {
        return NetworkUtils.isOnline() && NetworkUtils.connectivity().getActiveNetworkInfo().getType() == type;
    }
}
