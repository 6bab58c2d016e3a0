/*
 * Scales a bitmap with filtering to a target size, and writes a bitmap to a path whose extension
 * picks the format. A missing or non-positive size returns the original bitmap unchanged.
 */
package org.velreren.basecore.utils;

import android.graphics.Bitmap;
import android.graphics.Point;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

public final class BitmapUtils {

    private BitmapUtils() {
    }

    /** The bitmap scaled to size.x by size.y; null stays null. */
    public static Bitmap resize(Bitmap bitmap, Point size) {
        if (bitmap == null || size == null || size.x <= 0 || size.y <= 0) {
            return bitmap;
        }
        return Bitmap.createScaledBitmap(bitmap, size.x, size.y, true);
    }

    /** Writes PNG for a ".png" path, JPEG otherwise; false when the file can't be written. */
    public static boolean saveBitmap(String path, Bitmap bitmap) {
        if (path == null || bitmap == null) {
            return false;
        }
        File file = new File(path);
        if (file.getParentFile() != null) {
            // Parent folders are made first without checking the result; a failure shows up as the
            // FileNotFoundException caught below.
            file.getParentFile().mkdirs();
        }
        // Lower-cased, so ".PNG" also picks PNG; every other extension gets JPEG.
        Bitmap.CompressFormat format = path.toLowerCase().endsWith(".png")
                ? Bitmap.CompressFormat.PNG : Bitmap.CompressFormat.JPEG;
        try (OutputStream out = new FileOutputStream(file)) {
            // Quality 90 applies only to JPEG, since PNG ignores it. The stream is closed by
            // try-with-resources either way.
            return bitmap.compress(format, 90, out);
        } catch (IOException e) {
            ExceptionLogger.log(e);
            return false;
        }
    }
}
