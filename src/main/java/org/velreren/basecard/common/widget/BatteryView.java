/*
 * Draws a battery icon whose sizes all come from the view height, with the fill width scaled by a
 * clamped level. setFillPercent stores the level and onDraw reads it.
 */
package org.velreren.basecard.common.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/** A battery symbol: an outline with a cap on the right, filled from the left by the level (0-1). */
public class BatteryView extends View {
    /**
     * One paint is shared by all three shapes; onDraw switches its style between stroke and fill
     * for each one.
     */
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF rect = new RectF();
    private float fillPercent;

    public BatteryView(Context context) {
        this(context, null);
    }

    public BatteryView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(0xFFFFFFFF);
    }

    public void setFillPercent(float fillPercent) {
        // Out-of-range values are clamped, so -0.2 becomes 0 and 1.5 becomes 1.
        this.fillPercent = Math.max(0f, Math.min(1f, fillPercent));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // For example, a height of 40 and a width of 100 give stroke 4, cap 6 and a body width of
        // 94.
        float stroke = Math.max(1f, getHeight() / 10f);
        float cap = stroke * 1.5f;
        float body = getWidth() - cap;
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(stroke);
        // Insetting by half the stroke keeps the whole outline inside the view. With stroke 4 it
        // runs from 2 to 92 across and from 2 to 38 down.
        rect.set(stroke / 2, stroke / 2, body - stroke / 2, getHeight() - stroke / 2);
        canvas.drawRect(rect, paint);
        paint.setStyle(Paint.Style.FILL);
        // The cap fills the last `cap` pixels on the right, across the middle third of the height
        // (13.3 to 26.7 for height 40).
        canvas.drawRect(body, getHeight() / 3f, getWidth(), getHeight() * 2 / 3f, paint);
        float inner = stroke * 2;
        // The fill is inset by two strokes. With inner 8 and level 0.5 it spans x from 8 to 8 + 78
        // × 0.5 = 47.
        canvas.drawRect(inner, inner, inner + (body - 2 * inner) * fillPercent, getHeight() - inner, paint);
    }
}
