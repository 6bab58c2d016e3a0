/*
 * Loads images through Fresco. loadImage(view) reads the URL from the view's String tag: a
 * DraweeView gets a new controller built against its old one, and any other ImageView goes through
 * load(), which fetches a decoded bitmap and hands the callback a copy. Errors arrive as
 * ERROR_NO_URL for an empty URL and ERROR_LOAD_FAILED for a null bitmap or a failed data source.
 * The caller chooses whether the callback runs on the UI thread or on the thread that delivers the
 * image.
 */
package org.velreren.basecore.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.text.TextUtils;
import android.widget.ImageView;

import com.facebook.common.executors.CallerThreadExecutor;
import com.facebook.common.executors.UiThreadImmediateExecutorService;
import com.facebook.datasource.DataSource;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.view.DraweeView;
import com.facebook.imagepipeline.datasource.BaseBitmapDataSubscriber;
import com.facebook.imagepipeline.request.ImageRequest;

import java.util.concurrent.Executor;

/**
 * Loads images through Fresco's pipeline (initialised by the Application): into a view, from the
 * URL held in its tag (a drawee view gets a controller for it, any other view the decoded bitmap),
 * or as a bitmap handed to a callback.
 */
public class ImageLoader {
    /** The URL was empty. */
    public static final int ERROR_NO_URL = -1;
    /** Fetching or decoding failed. */
    public static final int ERROR_LOAD_FAILED = -2;

    /**
     * Receives either a loaded bitmap or an error code; onLoadError does nothing unless it is
     * overridden.
     */
    public interface ImageLoadCallback {
        /** The bitmap belongs to the callee. */
        void onLoadSuccess(Bitmap bitmap, String url);

        default void onLoadError(int errorCode) {
        }
    }

    /** Loads the URL in the view's tag into the view; a view without one is left as it is. */
    @SuppressWarnings("unchecked")
    public static void loadImage(final ImageView view) {
        if (view == null || !(view.getTag() instanceof String) || TextUtils.isEmpty((String) view.getTag())) {
            return;
        }
        final String url = (String) view.getTag();
        if (view instanceof DraweeView) {
            DraweeView drawee = (DraweeView) view;
            // Passing the old controller lets Fresco reuse it where it can.
            drawee.setController(Fresco.newDraweeControllerBuilder()
                    .setUri(Uri.parse(url))
                    .setOldController(drawee.getController())
                    .build());
            return;
        }
        // Non-drawee views fall back to a bitmap load delivered on the main thread, where
        // setImageBitmap may be called.
        loadImage(view.getContext(), url, new ImageLoadCallback() {
            @Override
            public void onLoadSuccess(Bitmap bitmap, String loadedUrl) {
                // The view may have been given another URL meanwhile.
                if (loadedUrl.equals(view.getTag())) {
                    view.setImageBitmap(bitmap);
                }
            }
        });
    }

    public static void load(ImageView view) {
        loadImage(view);
    }

    /** The callback runs on the main thread. */
    public static void loadImage(Context context, String url, ImageLoadCallback callback) {
        load(context, url, callback, true);
    }

    /** The callback runs on the main thread if asked, else on the thread that delivers the image. */
    public static void load(Context context, final String url, final ImageLoadCallback callback, boolean onMainThread) {
        // A null or empty URL reports ERROR_NO_URL at once, on the calling thread, whatever
        // onMainThread asks.
        if (TextUtils.isEmpty(url)) {
            if (callback != null) {
                callback.onLoadError(ERROR_NO_URL);
            }
            return;
        }
        // UiThreadImmediateExecutorService runs at once when already on the main thread and
        // otherwise posts to it; CallerThreadExecutor runs on whichever pipeline thread delivers
        // the result.
        Executor executor = onMainThread ? UiThreadImmediateExecutorService.getInstance() : CallerThreadExecutor.getInstance();
        Fresco.getImagePipeline().fetchDecodedImage(ImageRequest.fromUri(url), context)
                .subscribe(new BaseBitmapDataSubscriber() {
                    @Override
                    protected void onNewResultImpl(Bitmap bitmap) {
                        // A null callback still fetches the image; only delivery is skipped.
                        if (callback == null) {
                            return;
                        }
                        // A successful source with no bitmap is reported as a load failure too.
                        if (bitmap == null) {
                            callback.onLoadError(ERROR_LOAD_FAILED);
                        } else {
                            // The pipeline recycles its bitmap after this call: hand on a copy.
                            callback.onLoadSuccess(bitmap.copy(bitmap.getConfig() != null ? bitmap.getConfig() : Bitmap.Config.ARGB_8888, false), url);
                        }
                    }

                    @Override
                    protected void onFailureImpl(DataSource dataSource) {
                        if (callback != null) {
                            callback.onLoadError(ERROR_LOAD_FAILED);
                        }
                    }
                }, executor);
    }
}
