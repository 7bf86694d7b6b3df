package com.renmevex.gudanglagu.newpalapaterpopulermp3;

/**
 * Announces the status changes of the service's cache map as STATUS_CHANGE broadcasts.
 */
final class ServiceCacheListener implements CacheListener {

    final AudioCacheService service;

    ServiceCacheListener(AudioCacheService service) {
        this.service = service;
    }

    @Override
    public void onStatusChanged(String uri, CacheState status) {
        this.service.broadcastStatusChange(uri, status);
    }
}
