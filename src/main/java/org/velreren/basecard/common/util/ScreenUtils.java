/*
 * Reads screen dimensions and density and converts dip to pixels. Width comes from the default
 * display of the runtime context's WindowManager; density comes from the system Resources
 * DisplayMetrics, cached lazily in a volatile field. Density falls back to 2 when
 * useDefaultDensity is set or no metrics are available. dipToPx and floatDipToPx depend on
 * getDensity, so that fallback changes every conversion.
 */
package org.velreren.basecard.common.util;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Point;
import android.os.Build;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.WindowManager;

import org.velreren.android.corejar.debug.DebugLog;
import org.velreren.basecard.common.statics.CardRuntime;
import org.velreren.basecore.utils.ExceptionLogger;
import org.velreren.basecore.utils.FloatUtils;

/**
 * 屏幕工具类
 */
public final class ScreenUtils {
	/**
	 * Returned by getScreenWidth only when it is non-zero, useDefaultDensity is true and live mode
	 * is off.
	 */
	private static int cachedWidthPixels;
    private static volatile DisplayMetrics cachedDisplayMetrics;
    private static float defaultDensity = 2;

    /** Use this to indicate the density field to have the default value.*/
    private static boolean useDefaultDensity = false;

	/**
	 * 获取手机屏幕的宽度
	 * 
	 * @return
	 */
	public static int getScreenWidth() {

		// If any of these conditions fails, the width is read from the display again on every
		// call.
		if (useDefaultDensity && !CardRuntime.isLiveEnabled() && cachedWidthPixels != 0) {
			return cachedWidthPixels;
		}

		return readDisplayWidth(CardRuntime.getContext());
	}

	/**
	 * Returns 0 if reading the metrics throws.
	 */
	private static int readDisplayWidth(Context context) {
		WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
		int width = 0;
		try {
			DisplayMetrics dm = new DisplayMetrics();
			// From API 17 the real metrics include areas taken by system decorations; older
			// versions fall back to getMetrics.
			if (Build.VERSION.SDK_INT >= 17) {
				wm.getDefaultDisplay().getRealMetrics(dm);
			} else {
				wm.getDefaultDisplay().getMetrics(dm);
			}

			DebugLog.log("ScreenUtils", "getDisplayWidth get from displayMetrics:", cachedWidthPixels);
			return dm.widthPixels;
		} catch (Exception ex) {
			ExceptionLogger.log(ex);
		}
		return width;
	}

    /**
     * Caches the first non-null result; if the system call throws, the method logs and returns the
     * current field, which may be null.
     */
    public static DisplayMetrics getDisplayMetrics2() {
        try {
            if (cachedDisplayMetrics == null) {
                cachedDisplayMetrics = Resources.getSystem().getDisplayMetrics();
            }
        } catch (Exception er) {
            CardLog.logException("ScreenUtils", er);
        }
        return cachedDisplayMetrics;
    }

    /**
     * Return the display's density, which is the ratio between RGB pixel
     * and density pixel
     * @return The screen density
     */
    public static float getDensity() {
        // Stays 2 when useDefaultDensity is true, when the metrics are null, or when reading them
        // throws.
        float density = defaultDensity;
        try {
            if (!useDefaultDensity) {
                DisplayMetrics displayMetrics = getDisplayMetrics2();
                if (displayMetrics != null) {
                    density = displayMetrics.density;
                }
            }
        } catch (Exception er) {
            CardLog.logException("ScreenUtils", er);
        }
        return density;
    }

	/**
	 * Returns width and height as a two-element array; a null context, window manager or display
	 * gives an empty array, so callers must check the length.
	 */
	public static int[] getScreenSize(Context context) {
		if (context == null) {
			return new int[0];
		}
		WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
		if (wm == null) {
			return new int[0];
		}
		Display display = wm.getDefaultDisplay();
		if (display == null) {
			return new int[0];
		}

		int[] size = new int[2];

		// Display.getSize is used above API 13; older versions read widthPixels and heightPixels
		// from the metrics.
		if (Build.VERSION.SDK_INT > 13) {
			Point point = new Point();
			display.getSize(point);
			size[0] = point.x;
			size[1] = point.y;
		} else {
			DisplayMetrics displayMetrics = new DisplayMetrics();
			display.getMetrics(displayMetrics);
			size[0] = displayMetrics.widthPixels;
			size[1] = displayMetrics.heightPixels;
		}
		return size;
	}

    /**
     * 根据手机分辨率从 DP(dip) 的单位 转成为 PX(像素)
     */
    public static int dipToPx(int dip) {
        // Truncates the float result; the 0.5 added in floatDipToPx makes this round to nearest.
        return (int)floatDipToPx(dip);
    }

    public static float floatDipToPx(float dip) {
        // An input of exactly 1 returns 1. Otherwise the value is halved, scaled by density and
        // has 0.5 added: dip 10 at density 3 gives 5 × 3 + 0.5 = 15.5, and dipToPx turns that into
        // 15.
        return FloatUtils.floatsEqual(dip, 1.0F) ? 1 : (dip / 2) * getDensity() + 0.5f;
    }
}
