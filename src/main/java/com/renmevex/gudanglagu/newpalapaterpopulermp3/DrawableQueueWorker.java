/*
 * Drains the drawable manager's request queue, loading each drawable from a typed array resource,
 * caching it and posting its delivery to the manager's handler. Requests whose drawable is already
 * cached are delivered from the cache without a reload. Context and typed array are read through
 * references, and the array is reloaded from resources when it is gone.
 */
package com.renmevex.gudanglagu.newpalapaterpopulermp3;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;

/**
 * For pruning and processing the drawable queue.
 * 
 *
 */

final class DrawableQueueWorker implements Runnable {
	
	final DrawableManager manager;
	
	DrawableQueueWorker(DrawableManager manager) {
		this.manager = manager;
	}

	public final void run() {
		// Locking on the worker keeps two runs of this same worker from draining the queue at
		// once.
		synchronized (this) {
			while (manager.queue.size() > 0) {
				// Taking from the front serves requests in the order they were queued.
				DrawableRequest request = manager.queue.remove(0);
				if (request != null) {
					// If the drawable is already cached, send it to the delivery handler
					if (manager.cache.contains(request.index) && manager.cache.get(request.index) != null) {
						manager.handler.post(new CachedDrawableDelivery(this, request));
						continue;
					}
					Context context;
					if (manager.contextRef != null) {
						context = manager.contextRef.get();
					} else {
						context = null;
					}
					TypedArray mids;
					if (manager.drawablesRef != null) {
						mids = manager.drawablesRef.get();
					} else {
						mids = null;
					}
					// Try to load values again in case they got reloaded
					if (mids == null && context != null) {
						manager.loadDrawables(context.getResources());
						if (manager.drawablesRef != null) {
							mids = manager.drawablesRef.get();
						}
					}
					// An index below 0 or past the array's length is dropped without any callback,
					// and a missing resource likewise just skips the request.
					if (context != null && mids != null && request != null && request.index >= 0 && request.index < 0xffffff && request.index < mids.length()) {
						try {
							Drawable img = mids.getDrawable(request.index);
							if (img != null) {
								manager.cache.put(request.index, img);
								manager.handler.post(new DrawableReadyNotifier(this, request, img));
							}
						} catch (Resources.NotFoundException notf) {
						}
					}
				}
			}
		}	
	}
	
}
