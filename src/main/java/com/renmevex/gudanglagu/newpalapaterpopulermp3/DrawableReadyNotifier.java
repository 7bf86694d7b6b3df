/*
 * Runs on the manager's handler and passes a newly loaded drawable to the request's callback. The
 * drawable is captured at construction, so later cache changes do not affect it.
 */
package com.renmevex.gudanglagu.newpalapaterpopulermp3;

import android.graphics.drawable.Drawable;

/**
 * Handler class for returning queued drawable objects as they are
 * generated.
 * 
 *
 */

final class DrawableReadyNotifier implements Runnable {

	final DrawableQueueWorker worker;

	final DrawableRequest request;

	final Drawable drawable;

	DrawableReadyNotifier(DrawableQueueWorker worker, DrawableRequest request, Drawable drawable) {
		this.worker = worker;
		this.request = request;
		this.drawable = drawable;
	}

	public final void run() {
		// A request without a callback is only cached.
		if (request.callback != null) {
			request.callback.onDrawableLoaded(drawable);
		}
	}

}
