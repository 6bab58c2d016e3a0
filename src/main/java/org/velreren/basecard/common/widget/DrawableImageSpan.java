/*
 * Overrides ImageSpan drawing so the drawable's vertical centre lines up with the middle of the
 * text, worked out from the paint's font metrics.
 */
package org.velreren.basecard.common.widget;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.text.style.ImageSpan;

/** An inline image that sits centred on the text line instead of on its baseline. */
public class DrawableImageSpan extends ImageSpan {

    public DrawableImageSpan(Drawable drawable) {
        super(drawable);
    }

    @Override
    public void draw(Canvas canvas, CharSequence text, int start, int end, float x, int top, int y, int bottom, Paint paint) {
        Drawable drawable = getDrawable();
        Paint.FontMetricsInt metrics = paint.getFontMetricsInt();
        // The y parameter is the baseline, and ascent is negative. With ascent -30, descent 8 and
        // a 20 px drawable: transY = y - 11 - 10 = y - 21, so the image's centre sits at y - 11,
        // the text's middle. The drawable's bounds must already be set, or its height counts as 0.
        int transY = y + (metrics.descent + metrics.ascent) / 2 - drawable.getBounds().height() / 2;
        // Saving and restoring keeps the translate from shifting whatever the text layout draws
        // after this span.
        canvas.save();
        canvas.translate(x, transY);
        drawable.draw(canvas);
        canvas.restore();
    }
}
