package com.renmevex.gudanglagu.newpalapaterpopulermp3;

/**
 * Owner of TrackInfo objects (TrackInfo.owner).
 */
final class TrackInfoSource {
}
