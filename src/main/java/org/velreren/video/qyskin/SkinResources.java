/*
 * Holds a skin's bitmaps and its color strings, each keyed by resource id, for SkinManager's
 * lookups.
 */
package org.velreren.video.qyskin;

import android.graphics.Bitmap;

import java.util.Map;

public class SkinResources {
    private Map<String, Bitmap> images;
    private Map<String, String> colors;

    public Map<String, Bitmap> getImages() {
        return images;
    }

    public Map<String, String> getColors() {
        return colors;
    }
}
