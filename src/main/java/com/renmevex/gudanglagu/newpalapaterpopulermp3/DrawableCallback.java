package com.renmevex.gudanglagu.newpalapaterpopulermp3;

import android.graphics.drawable.Drawable;

/**
 * Receives a requested drawable on the manager's handler thread.
 */
interface DrawableCallback {

    void onDrawableLoaded(Drawable drawable);
}
