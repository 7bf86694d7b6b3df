package com.renmevex.gudanglagu.newpalapaterpopulermp3;

/**
 * Ends a delete of the uri's cached file: once the file is deleted the record is no longer playable,
 * is READY again and DELETED is broadcast; a file that could not be deleted is reported as an error.
 */
final class FileCheckCallback {

    final AudioCacheService service;
    final String uri;
    final String path;

    FileCheckCallback(AudioCacheService service, String uri, String path) {
        this.service = service;
        this.uri = uri;
        this.path = path;
    }

    void onChecked(boolean deleted) {
        if (deleted) {
            this.service.setPlayable(this.uri, false);
            this.service.setStatus(this.uri, CacheState.READY);
            this.service.broadcastDeleted(this.uri, this.path);
        } else {
            this.service.broadcastErrorFile(this.path);
        }
    }
}
