/*
 * Static helpers that look up a skin color or bitmap by id through SkinManager and apply it to a
 * view. Every setter returns early when the view is null or the id is empty, and leaves the view
 * unchanged when the lookup finds nothing. Text color and image setters also record what they
 * applied under themeTagId.
 */
package org.velreren.video.qyskin;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import org.velreren.context.AppContext;
import org.velreren.basecore.utils.ColorUtils;

public class SkinViewUtils {

    /**
     * Tag key for the applied skin value: text views store the parsed int color and image views
     * store the resource id string.
     */
    public static final int themeTagId = R.id.animation_theme_tag;

    public static StateListDrawable createStateDrawable(Context context, Bitmap normalBitmap,
                                                        Bitmap selectedBitmap) {
        // Both bitmaps are required; if either one is missing, the method returns null and no
        // drawable is built.
        if (context == null || normalBitmap == null || selectedBitmap == null) {
            return null;
        }

        StateListDrawable bg = new StateListDrawable();
        bg.addState(new int[]{android.R.attr.state_selected}, new BitmapDrawable(context.getResources(), selectedBitmap));
        // The catch-all state must be added last. StateListDrawable uses the first state that
        // matches, and an empty set matches every state, so putting it first would hide the
        // selected bitmap.
        bg.addState(new int[]{}, new BitmapDrawable(context.getResources(), normalBitmap));
        return bg;
    }

    /**
     * The gradient runs from fromColor at the top to toColor at the bottom.
     */
    public static GradientDrawable createGradientDrawable(int fromColor, int toColor) {
        GradientDrawable bgGradient = new GradientDrawable(
                GradientDrawable.Orientation.TOP_BOTTOM,
                new int[]{fromColor, toColor});
        bgGradient.setGradientType(GradientDrawable.LINEAR_GRADIENT);
        return bgGradient;
    }

    public static void setViewBackgroundColor(View view, String skinResId, int defaultColor) {
        if (view == null || TextUtils.isEmpty(skinResId)) {
            return;
        }

        String colorStr = SkinManager.getInstance().getColorHex(skinResId);
        if (colorStr != null) {
            // defaultColor is only passed to ColorUtils.parseColor. If the id is not found, the
            // background is left as it was.
            view.setBackgroundColor(ColorUtils.parseColor(colorStr, defaultColor));
        }

    }

    public static void setViewBackgroundColor(View view, String skinResId) {
        // -1 as an ARGB int is 0xFFFFFFFF, which is opaque white.
        setViewBackgroundColor(view, skinResId, -1);
    }

    public static void setViewBackgroundImage(View view, String skinResId) {
        if (view == null || TextUtils.isEmpty(skinResId)) {
            return;
        }

        Bitmap bitmap = SkinManager.getInstance().getBitmap(skinResId);
        if (bitmap != null) {
            // The background is replaced only when the bitmap id resolves.
            view.setBackgroundDrawable(new BitmapDrawable(bitmap));
        }
    }

    public static void setTextViewColor(TextView textView, String skinResId, int defaultColor) {
        if (textView == null || TextUtils.isEmpty(skinResId)) {
            return;
        }

        String colorStr = SkinManager.getInstance().getColorHex(skinResId);
        if (colorStr != null) {
            textView.setTextColor(ColorUtils.parseColor(colorStr, defaultColor));
            // The tag stores the same parsed int that was applied as the text color.
            textView.setTag(themeTagId, ColorUtils.parseColor(colorStr, defaultColor));
        }
    }

    public static void setTextViewColor(TextView textView, String skinResId) {
        setTextViewColor(textView, skinResId, -1);
    }

    public static void setImageViewImage(ImageView imageView, String skinResId) {
        if (imageView == null || TextUtils.isEmpty(skinResId)) {
            return;
        }

        Bitmap bitmap = SkinManager.getInstance().getBitmap(skinResId);
        if (bitmap != null) {
            imageView.setImageBitmap(bitmap);
            // The tag stores the id rather than the bitmap.
            imageView.setTag(themeTagId, skinResId);
        }
    }

    /**
     * pid names the normal bitmap and sid the selected one. If either lookup fails,
     * createStateDrawable returns null and the image view keeps its current drawable.
     */
    public static void setImageViewStateDrawable(ImageView imageView, String pid, String sid) {
        if (imageView == null || TextUtils.isEmpty(pid) || TextUtils.isEmpty(sid)) {
            return;
        }

        Bitmap pBm = SkinManager.getInstance().getBitmap(pid);
        Bitmap sBm = SkinManager.getInstance().getBitmap(sid);
        // The bitmap drawables get their Resources from the application context, not from the
        // view's context.
        StateListDrawable sld = SkinViewUtils.createStateDrawable(AppContext.appContext, pBm, sBm);
        if (sld != null) {
            imageView.setImageDrawable(sld);
        }
    }
}
