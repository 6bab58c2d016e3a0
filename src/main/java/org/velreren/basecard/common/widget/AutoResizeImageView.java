/*
 * Resizes an image view after the normal measure pass so that one side follows the drawable's
 * aspect ratio. The mode set through setShowDeed picks which side is adjusted.
 */
package org.velreren.basecard.common.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * An image view that sizes one side by its image's aspect ratio: show deed 1 keeps the measured
 * height and sets the width, 2 keeps the width and sets the height; 0 measures as usual.
 */
public class AutoResizeImageView extends ImageView {
    private int showDeed;

    public AutoResizeImageView(Context context) {
        this(context, null);
    }

    public AutoResizeImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Asks for a new layout so that the new mode applies at once and not only on the next measure.
     */
    public void setShowDeed(int showDeed) {
        this.showDeed = showDeed;
        requestLayout();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The normal measure runs first, so the measured side that is kept already respects the
        // parent's constraints.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        Drawable drawable = getDrawable();
        // Drawables with no intrinsic size, which report zero or a negative value, keep the plain
        // measurement and so avoid a division by zero.
        if (drawable == null || drawable.getIntrinsicWidth() <= 0 || drawable.getIntrinsicHeight() <= 0) {
            return;
        }
        float ratio = drawable.getIntrinsicWidth() / (float) drawable.getIntrinsicHeight();
        // For example, a 200x100 image has a ratio of 2: mode 1 with a measured height of 100
        // gives a width of 200, and mode 2 with a measured width of 300 gives a height of 150.
        if (showDeed == 1) {
            setMeasuredDimension(Math.round(getMeasuredHeight() * ratio), getMeasuredHeight());
        } else if (showDeed == 2) {
            setMeasuredDimension(getMeasuredWidth(), Math.round(getMeasuredWidth() / ratio));
        }
    }
}
