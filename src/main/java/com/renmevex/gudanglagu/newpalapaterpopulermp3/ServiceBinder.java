package com.renmevex.gudanglagu.newpalapaterpopulermp3;

import android.os.Binder;

/**
 * Binder handed to clients of a local service; getService returns the service itself.
 */
public class ServiceBinder extends Binder {

    private final Object service;

    public ServiceBinder(Object service) {
        this.service = service;
    }

    public Object getService() {
        return service;
    }
}
