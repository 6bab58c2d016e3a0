/*
 * Loads typefaces from the assets folder "fonts" by name, appending ".ttf". Each loaded typeface
 * is kept in a static map that is created on first success, so later calls with the same name skip
 * the asset read.
 */
package org.velreren.basecard.common.util;

import android.content.Context;
import android.graphics.Typeface;

import java.io.File;
import java.util.HashMap;

import org.velreren.basecard.common.statics.CardRuntime;

public class FontLoader {
    private static HashMap<String,Typeface> fontCache;
    
    /**
     * A failed load is not cached, so it is retried on the next call. When CardRuntime is ready
     * the exception propagates to the caller; otherwise the method returns null.
     */
    public static Typeface loadTypeface(Context ctx, String fontname) {
        try {
            Typeface tf = fontCache!=null?fontCache.get(fontname):null;
            if (null==tf) {
                tf = Typeface.createFromAsset(ctx.getAssets(), "fonts"+File.separator+fontname+".ttf");
                if (null!=tf) {
                    if (null==fontCache) {
                        fontCache = new HashMap<String,Typeface>();
                    }
                    fontCache.put(fontname, tf);
                }
            }
            return tf;
        } catch (Exception ex) {
            if (CardRuntime.isReady()) {
                throw ex;
            }
            CardLog.logException("CardFontFamily", ex);
            return null;
        }
    }

}
