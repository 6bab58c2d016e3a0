/*
 * Checks ImageLoader's two entry points against a small PNG written into the activity's cache
 * directory. The view form takes its URL from a QiyiDraweeView's tag. The callback form reports
 * either the decoded bitmap or an error code. Each result that comes from decoding is awaited with
 * MainLooper.idleUntil, which idles the main looper until the test's condition holds.
 */
package org.velreren.basecore.image;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.Bitmap;
import android.net.Uri;
import android.widget.FrameLayout;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.velreren.papaqi.PPQHomeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.velreren.basecore.widget.QiyiDraweeView;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import standin.server.MainLooper;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ImageLoaderTest {

    /**
     * Draws a 4x4 ARGB_8888 bitmap filled with 0xFFFF0000, writes it as red.png and returns its
     * file URI string; each call rewrites the same file, so both tests load identical bytes.
     */
    private static String pngUrl(Activity activity) throws Exception {
        File file = new File(activity.getCacheDir(), "red.png");
        Bitmap bitmap = Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(0xFFFF0000);
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so the pixel read back after decoding equals the fill colour, which
            // the "ffff0000" assertion below depends on.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return Uri.fromFile(file).toString();
    }

    /** A card poster: the URL in the drawee view's tag is fetched, decoded and shown. */
    @Test
    public void draweeViewShowsTheUrlInItsTag() throws Exception {
        Activity activity = Robolectric.buildActivity(PPQHomeActivity.class).setup().get();
        String url = pngUrl(activity);
        QiyiDraweeView poster = new QiyiDraweeView(activity);
        activity.setContentView(poster, new FrameLayout.LayoutParams(40, 40));
        poster.setTag(url);
        ImageLoader.loadImage(poster);
        // idleUntil returns without failing after its 500 rounds, so the same check is asserted on
        // the next line to turn a timeout into a failure.
        MainLooper.idleUntil(() -> Fresco.getImagePipeline().isInBitmapMemoryCache(Uri.parse(url)));
        assertTrue(Fresco.getImagePipeline().isInBitmapMemoryCache(Uri.parse(url)));
        assertTrue(poster.getHierarchy().getTopLevelDrawable().isVisible());
    }

    @Test
    public void bitmapCallbackGetsTheImageOrAnError() throws Exception {
        Activity activity = Robolectric.buildActivity(PPQHomeActivity.class).setup().get();
        final List<Object> results = new ArrayList<>();
        ImageLoader.ImageLoadCallback callback = new ImageLoader.ImageLoadCallback() {
            @Override
            public void onLoadSuccess(Bitmap bitmap, String url) {
                // Records size and one pixel as text; the 4x4 file gives "4x4 ffff0000", since
                // Integer.toHexString prints the negative ARGB int as unsigned hex.
                results.add(bitmap.getWidth() + "x" + bitmap.getHeight() + " " + Integer.toHexString(bitmap.getPixel(1, 1)));
            }

            @Override
            public void onLoadError(int errorCode) {
                results.add(errorCode);
            }
        };
        ImageLoader.loadImage(activity, pngUrl(activity), callback);
        MainLooper.idleUntil(() -> !results.isEmpty());
        assertEquals("4x4 ffff0000", results.get(0));

        // Clearing lets both the wait and results.get(0) refer only to the next load.
        results.clear();
        // A file URI in the cache directory that nothing wrote, so a URL is present but cannot be
        // loaded.
        ImageLoader.loadImage(activity, Uri.fromFile(new File(activity.getCacheDir(), "missing.png")).toString(), callback);
        MainLooper.idleUntil(() -> !results.isEmpty());
        assertEquals(ImageLoader.ERROR_LOAD_FAILED, results.get(0));

        results.clear();
        // No wait follows, so ERROR_NO_URL has to be delivered before loadImage returns.
        ImageLoader.loadImage(activity, "", callback);
        assertEquals(ImageLoader.ERROR_NO_URL, results.get(0));
    }
}
