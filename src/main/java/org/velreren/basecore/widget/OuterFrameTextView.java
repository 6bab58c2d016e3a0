/*
 * Each setter only stores its value and invalidates, and onDraw reads every field on each frame,
 * so the setters may be called in any order. onDraw draws the fill, then the stroke, then the text
 * on top, all with the same path: one drawRoundRect whose corner radius depends on the frame type.
 */
package org.velreren.basecore.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * A text view that can draw a frame round its text: a rectangle, a rectangle with small round
 * corners, or a fully round one (ROUND_PADDING), filled with the frame background colour and
 * stroked with the frame colour (the text colour until one is set). NON draws no frame.
 */
public class OuterFrameTextView extends TextView {

    public enum FrameType {
        NON, RECT, ROUND, ROUND_PADDING
    }

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF frame = new RectF();
    /**
     * The default type is RECT, but needOutFrame starts false, so nothing is drawn until a non-NON
     * type is chosen or setNeedOutFrame(true) is called.
     */
    private FrameType frameType = FrameType.RECT;
    private boolean needOutFrame;
    /**
     * 0 is a fully transparent colour, so the default fill paints nothing visible.
     */
    private int frameBgColor;
    /**
     * An Integer, so that null means unset and the frame takes the current text colour at draw
     * time.
     */
    private Integer frameColor;
    private float lineWidth = 1;

    public OuterFrameTextView(Context context) {
        this(context, null);
    }

    public OuterFrameTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Choosing a frame other than NON also asks for it to be drawn. */
    public void setOuterFrameType(FrameType type) {
        this.frameType = type;
        this.needOutFrame = type != FrameType.NON;
        invalidate();
    }

    public void setNeedOutFrame(boolean needOutFrame) {
        this.needOutFrame = needOutFrame;
        invalidate();
    }

    public void setOuterFrameBgColor(int color) {
        this.frameBgColor = color;
        invalidate();
    }

    public void setOuterFrameColor(int color) {
        this.frameColor = color;
        invalidate();
    }

    /** The frame's line width in dp; 0 draws no line. */
    public void setlineWidth(float width) {
        this.lineWidth = width;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (needOutFrame && frameType != FrameType.NON) {
            // dp is turned into pixels; for example, 1 dp at density 3 gives a 3 px stroke.
            float stroke = lineWidth * getResources().getDisplayMetrics().density;
            // The rectangle is inset by half the stroke, because the stroke is centred on its
            // edge; on a 100x40 view with a 3 px stroke it runs from 1.5 to 98.5 and from 1.5 to
            // 38.5.
            frame.set(stroke / 2, stroke / 2, getWidth() - stroke / 2, getHeight() - stroke / 2);
            // ROUND_PADDING uses half the height, which makes each short end a semicircle. ROUND
            // uses 2 dp. RECT uses 0, which gives square corners.
            float radius = frameType == FrameType.ROUND_PADDING ? frame.height() / 2
                    : frameType == FrameType.ROUND ? 2 * getResources().getDisplayMetrics().density : 0;
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(frameBgColor);
            canvas.drawRoundRect(frame, radius, radius, paint);
            if (stroke > 0) {
                paint.setStyle(Paint.Style.STROKE);
                paint.setStrokeWidth(stroke);
                paint.setColor(frameColor != null ? frameColor : getCurrentTextColor());
                canvas.drawRoundRect(frame, radius, radius, paint);
            }
        }
        super.onDraw(canvas);
    }
}
