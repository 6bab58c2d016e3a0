/*
 * Loads a URL into a drawee view through a new Fresco controller, or sets an app drawable
 * directly; both skip a null view.
 */
package com.velreren.papaqi.utils;

import android.net.Uri;
import android.text.TextUtils;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.view.DraweeView;
import com.facebook.drawee.view.SimpleDraweeView;

/**
 * Pictures into Fresco drawee views: a URL (avatars) or an app drawable (badges).
 */
public final class ImageLoader {

    private ImageLoader() {
    }

    /** An empty URL clears the view. */
    public static void loadImage(DraweeView view, String url) {
        if (view == null) {
            return;
        }
        view.setController(Fresco.newDraweeControllerBuilder()
                .setUri(TextUtils.isEmpty(url) ? null : Uri.parse(url))
                .setOldController(view.getController())
                .build());
    }

    public static void loadResource(SimpleDraweeView view, int resId) {
        if (view != null) {
            // Skips the controller and URL handling, setting the drawable by its id.
            view.setActualImageResource(resId);
        }
    }
}
