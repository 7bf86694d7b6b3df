package com.renmevex.gudanglagu.newpalapaterpopulermp3;

/**
 * Binder of the audio cache service; getService returns the service itself.
 */
final class AudioCacheBinder<T> extends ServiceBinder {

    AudioCacheBinder(T service) {
        super(service);
    }
}
