/*
 * Holds a progress value, clamped to 0-100, and paints a rectangle from the left edge in the
 * progress-fill colour before the text view draws itself; setProgress is the only way to change
 * the value.
 */
package org.velreren.basecore.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * A text button that doubles as a progress bar: the part left of the progress (0-100) is filled,
 * and the text is drawn over it.
 */
public class InverseTextView extends TextView {
    private final Paint fillPaint = new Paint();
    private int progress;

    public InverseTextView(Context context) {
        this(context, null);
    }

    public InverseTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        fillPaint.setColor(getResources().getColor(org.velreren.widget.R.color.base_progress_fill));
    }

    public void setProgress(int progress) {
        // Example: 150 becomes 100 and -5 becomes 0.
        this.progress = Math.max(0, Math.min(100, progress));
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (progress > 0) {
            // The division is in float, so a 300 px wide view at progress 40 fills 120 px.
            // super.onDraw comes after, so the text lies on top.
            canvas.drawRect(0, 0, getWidth() * progress / 100f, getHeight(), fillPaint);
        }
        super.onDraw(canvas);
    }
}
