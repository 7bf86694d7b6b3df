package com.renmevex.gudanglagu.newpalapaterpopulermp3;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.util.SparseArray;

import java.lang.ref.SoftReference;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Loads the drawables of an array resource by index for queued requests (see DrawableQueueWorker)
 * and caches them; results are delivered on the handler's thread.
 */
final class DrawableManager {

    /** Pending requests, shared between the caller and the worker threads. */
    final List<DrawableRequest> queue = Collections.synchronizedList(new ArrayList<DrawableRequest>());

    final SparseArray<Drawable> cache = new SparseArray<Drawable>();

    final Handler handler = new Handler();

    final WeakReference<Context> contextRef;

    /** The drawables array; the system may drop it under memory pressure, loadDrawables re-reads it. */
    SoftReference<TypedArray> drawablesRef;

    private final int arrayId;

    DrawableManager(Context context, int arrayId) {
        this.contextRef = new WeakReference<Context>(context);
        this.arrayId = arrayId;
    }

    /** Reads the drawables array resource again. */
    void loadDrawables(Resources resources) {
        this.drawablesRef = new SoftReference<TypedArray>(resources.obtainTypedArray(this.arrayId));
    }
}
