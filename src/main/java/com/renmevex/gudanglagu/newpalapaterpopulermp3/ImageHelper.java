package com.renmevex.gudanglagu.newpalapaterpopulermp3;

import android.content.res.Resources;
import android.widget.ImageView;

/**
 * Image view helpers.
 */
final class ImageHelper {

    /** Shows the drawable resource in the image view. */
    static void setImage(ImageView view, Resources resources, int drawableId) {
        view.setImageDrawable(resources.getDrawable(drawableId));
    }
}
