/*
 * Sets a new Fresco controller for an animated image on a drawee view, reusing the view's old
 * controller; loadGif does the same as load.
 */
package com.velreren.papaqi.utils;

import android.net.Uri;
import android.text.TextUtils;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.view.SimpleDraweeView;

/**
 * Animated pictures (GIF comments and stickers) into drawee views; autoPlay starts the animation
 * as soon as it is loaded.
 */
public final class GifLoader {

    private GifLoader() {
    }

    public static void load(SimpleDraweeView view, String url, boolean autoPlay) {
        if (view == null) {
            return;
        }
        view.setController(Fresco.newDraweeControllerBuilder()
                .setUri(TextUtils.isEmpty(url) ? null : Uri.parse(url))
                .setAutoPlayAnimations(autoPlay)
                .setOldController(view.getController())
                .build());
    }

    public static void loadGif(SimpleDraweeView view, String url, boolean autoPlay) {
        load(view, url, autoPlay);
    }
}
