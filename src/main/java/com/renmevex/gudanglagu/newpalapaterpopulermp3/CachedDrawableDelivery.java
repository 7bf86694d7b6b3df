/*
 * Runs on the manager's handler and passes a drawable already in the cache to the request's
 * callback.
 */
package com.renmevex.gudanglagu.newpalapaterpopulermp3;

import android.graphics.drawable.Drawable;

/**
 * Cached value handler for drawables.
 * 
 *
 */
final class CachedDrawableDelivery implements Runnable {

	final DrawableQueueWorker worker;

	final DrawableRequest request;

	CachedDrawableDelivery(DrawableQueueWorker worker, DrawableRequest request) {
		this.worker = worker;
		this.request = request;
	}

	public final void run() {
		if (request.callback != null) {
			// The cache is read again at delivery time, so an entry gone by then means the
			// callback is never called.
			Drawable drawable = worker.manager.cache.get(request.index);
			if (drawable != null) {
				request.callback.onDrawableLoaded(drawable);
			}
		}
	}

}
