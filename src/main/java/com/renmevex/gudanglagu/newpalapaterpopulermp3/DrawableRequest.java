package com.renmevex.gudanglagu.newpalapaterpopulermp3;

/**
 * A request for the drawable at index of the manager's array; callback receives it.
 */
final class DrawableRequest {

    int index;

    DrawableCallback callback;
}
