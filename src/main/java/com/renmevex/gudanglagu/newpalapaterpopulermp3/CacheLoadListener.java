package com.renmevex.gudanglagu.newpalapaterpopulermp3;

/**
 * Announces the status changes of a freshly loaded cache map through the receiver's service.
 */
final class CacheLoadListener implements CacheListener {

    final AudioCacheService.AudioCacheLoaderReceiver receiver;

    CacheLoadListener(AudioCacheService.AudioCacheLoaderReceiver receiver) {
        this.receiver = receiver;
    }

    @Override
    public void onStatusChanged(String uri, CacheState status) {
        this.receiver.service.broadcastStatusChange(uri, status);
    }
}
