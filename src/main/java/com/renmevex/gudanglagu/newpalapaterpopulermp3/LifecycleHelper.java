package com.renmevex.gudanglagu.newpalapaterpopulermp3;

import android.app.Activity;
import android.widget.LinearLayout;

/**
 * Stand-in: the lifecycle hooks of the ad and analytics services (the ad banner goes into the
 * content layout given to onCreate). Those services are not part of this build, so every hook
 * does nothing.
 */
final class LifecycleHelper {

    static void onCreate(Activity activity, LinearLayout contentLayout) {
    }

    static void onStart(Activity activity) {
    }

    static void onResume(Activity activity) {
    }

    static void onPause(Activity activity) {
    }

    static void onStop(Activity activity) {
    }

    static void onDestroy(Activity activity) {
    }

    static void onBackPressed(Activity activity) {
    }

    static void onRestart() {
    }
}
