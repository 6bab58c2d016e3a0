/*
 * Builds Android backgrounds in code. It makes rectangles with a stroke and rounded corners in
 * GradientDrawable, and wraps them in a StateListDrawable that changes with press, selection and
 * check state. createStateDrawable runs the whole chain: it makes two round rectangles that differ
 * only in fill colour, then passes them to createStateListDrawable.
 */
package org.velreren.basecard.common.util;

import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;

public class DrawableUtils {

    /**
     * Returns null only when all three drawables are null; if only some are null, the list is
     * still built with null entries. StateListDrawable uses the first state set that matches, so
     * the order of the addState calls is the priority order: selected, then checked, then pressed,
     * then merely enabled. The empty set goes last and matches any state, so it is the fallback
     * for a disabled view.
     */
    public static StateListDrawable createStateListDrawable(Drawable drawableNormal,
            Drawable drawablePress, Drawable drawableDisable) {
        if ((drawableNormal == null) && (drawablePress == null) && (drawableDisable == null)) {
            return null;
        }
        StateListDrawable drawable = new StateListDrawable();
        drawable.addState(new int[] { android.R.attr.state_enabled, android.R.attr.state_selected },
                drawableDisable); // 选中状态

        drawable.addState(new int[] { android.R.attr.state_enabled, android.R.attr.state_checked },
                drawableDisable); // 勾选状态

        drawable.addState(new int[] { android.R.attr.state_enabled, android.R.attr.state_pressed },
                drawablePress); // 按下状态

        drawable.addState(new int[] { android.R.attr.state_enabled }, drawableNormal); // 可用状态

        drawable.addState(new int[] { }, drawableNormal); // 默认状态
        return drawable;
    }

    /**
     * Returns null on null input; createSizedDrawable always passes the drawable it has just
     * created.
     */
    private static GradientDrawable applyStrokeAndRadius(GradientDrawable gradientDrawable,
            int strokeColor, int strokeWidth, int radius) {
        if (gradientDrawable == null) {
            return null;
        }
        gradientDrawable.setStroke(strokeWidth, strokeColor); // 对边框设置颜色、宽度
        gradientDrawable.setCornerRadius(radius); // 对角进行设置
        return gradientDrawable;
    }

    /**
     * Width and height of -1 leave the drawable with no intrinsic size, so it stretches to the
     * bounds of whatever view it backs.
     */
    public static GradientDrawable createRoundRectDrawable(int strokeColor, int strokeWidth,
            int radius, int color) {
        return createSizedDrawable(-1, -1, strokeColor, strokeWidth, radius, color);
    }

    public static GradientDrawable createSizedDrawable(int width, int height, int strokeColor,
            int strokeWidth, int radius, int color) {
        GradientDrawable gRectDraw = new GradientDrawable();
        gRectDraw.setSize(width, height);
        gRectDraw.setShape(GradientDrawable.RECTANGLE);
        gRectDraw = applyStrokeAndRadius(gRectDraw, strokeColor, strokeWidth, radius);
        gRectDraw.setColor(color);
        return gRectDraw;
    }

    /**
     * The pressed drawable is passed for both the press and the disable slots, so a selected or
     * checked view shows colorPress. For example, colorNormal white and colorPress grey give a
     * white idle state and grey for pressed, selected and checked.
     */
    public static StateListDrawable createStateDrawable(int colorNormal, int colorPress,
            int strokeWidth, int radius, int strokeColor) {
        final GradientDrawable rectPressDraw = createRoundRectDrawable(strokeColor, strokeWidth,
                radius, colorPress);
        final GradientDrawable rectNormalDraw = createRoundRectDrawable(strokeColor, strokeWidth,
                radius, colorNormal);
        return createStateListDrawable(rectNormalDraw, rectPressDraw, rectPressDraw);
    }
}
