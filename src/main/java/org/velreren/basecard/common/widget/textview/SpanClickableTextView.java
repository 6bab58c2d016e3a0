/*
 * A TextView that routes taps and long presses to the ClickableSpan under the finger before
 * falling back to normal click handling. onTouchEvent records each touch point, and performClick
 * and performLongClick use that point to find a span through the text layout and dispatch to it.
 * On API 17 to 23 it also trims the extra line spacing below the last line during measure.
 */
package org.velreren.basecard.common.widget.textview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.PointF;
import android.graphics.Rect;
import android.os.Build;
import android.support.annotation.Nullable;
import android.text.Layout;
import android.text.SpannedString;
import android.text.style.ClickableSpan;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.TextView;

import org.velreren.basecard.common.statics.CardRuntime;

public class SpanClickableTextView extends TextView {
    /**
     * Last touch position in view coordinates, overwritten by every touch event and read by the
     * click callbacks.
     */
    private PointF lastTouchPoint = new PointF();
    /**
     * Reused by getExtraBottomSpacing so that measuring does not allocate a new Rect.
     */
    private Rect tempRect = new Rect();

    public SpanClickableTextView(Context context) {
        this(context, null);
    }

    public SpanClickableTextView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SpanClickableTextView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Recorded before super handles the event, since the click callbacks that super triggers
        // carry no coordinates.
        lastTouchPoint.set(event.getX(), event.getY());
        return super.onTouchEvent(event);
    }

    @Override
    public boolean performClick() {
        // When a span handles the tap, the view's own click listener is not invoked.
        boolean handle = dispatchSpanClick(this, findClickableSpan(this, lastTouchPoint));
        return handle || super.performClick();
    }

    @Override
    public boolean performLongClick() {
        boolean result = false;
        // Exceptions are rethrown when CardRuntime.isReady() returns true; otherwise they are
        // printed and false is returned.
        try {
            boolean handle = dispatchSpanLongClick(this, findClickableSpan(this, lastTouchPoint));
            result = handle || super.performLongClick();
        } catch (Exception e) {
            if (CardRuntime.isReady()) {
                throw e;
            } else {
                e.printStackTrace();
            }
        }
        return result;
    }

    private boolean dispatchSpanClick(TextView textView, ClickableSpan clickableSpan) {
        boolean handle = false;
        if (clickableSpan != null) {
            // A span implementing SpanClickHandler decides through its return value; any other
            // span gets onClick and always counts as handled.
            if (clickableSpan instanceof SpanClickHandler) {
                handle = ((SpanClickHandler) clickableSpan).onSpanClick(textView);
            } else {
                clickableSpan.onClick(textView);
                handle = true;
            }
        }
        return handle;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
    }

    private boolean dispatchSpanLongClick(TextView textView, ClickableSpan clickableSpan) {
        boolean handle = false;
        if (clickableSpan != null) {
            if (clickableSpan instanceof SpanLongClickHandler) {
                handle = ((SpanLongClickHandler) clickableSpan).onSpanLongClick(textView);
            } else {
                // A span without SpanLongClickHandler receives its ordinary onClick on a long
                // press.
                clickableSpan.onClick(textView);
                handle = true;
            }
        }
        return handle;
    }

    private ClickableSpan findClickableSpan(TextView textView, PointF pointF) {
        ClickableSpan clickableSpan = null;
        if (pointF == null) {
            return clickableSpan;
        }
        try {
            // Only SpannedString text is searched; text of any other type yields no span.
            if (textView.getText() instanceof SpannedString) {
                SpannedString spannedString = (SpannedString) textView.getText();

                int touchX = (int) pointF.x;
                int touchY = (int) pointF.y;

                int x = touchX;
                int y = touchY;

                // Converts view coordinates to layout coordinates. For example, a touch at x 50
                // with 10 px total left padding and scrollX 0 gives x 40.
                x -= textView.getTotalPaddingLeft();
                y -= textView.getTotalPaddingTop();

                x += textView.getScrollX();
                y += textView.getScrollY();

                Layout layout = textView.getLayout();
                int line = layout.getLineForVertical(y);
                int off = layout.getOffsetForHorizontal(line, x);

                // An offset at the very end of the text is excluded; when several spans cover the
                // offset, the first one returned wins.
                if(getText() != null && off < getText().length()) {
                    ClickableSpan[] links = spannedString.getSpans(off, off, ClickableSpan.class);
                    if (links.length != 0) {
                        clickableSpan = links[0];
                    }
                }
            }
        } catch (Exception e) {
            if (CardRuntime.isReady()) {
                throw e;
            }
        }
        return clickableSpan;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        try {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            // API 17~23 上设置行间距时，去掉最后一行下方多出的间距
            if (Build.VERSION.SDK_INT > 16 && Build.VERSION.SDK_INT < 24 && getLineSpacingExtra() > 0) {
                // Only the height is reduced; the width is kept as measured.
                int measuredHeight = getMeasuredHeight();
                int extraBottomSpacing = getExtraBottomSpacing();
                if (extraBottomSpacing > 0) {
                    setMeasuredDimension(getMeasuredWidth(), measuredHeight - extraBottomSpacing);
                }
            }
        } catch (Exception e) {
            if (CardRuntime.isReady()) {
                throw e;
            }
        }
    }

    /**
     * Returns the gap between the bottom of the last line's bounds and its baseline plus descent,
     * which is the spacing added below the text. For example, a line bottom of 120, a baseline of
     * 100 and a descent of 8 give 12. It returns 0 when there are no lines or when the measured
     * height differs from the layout height.
     */
    public int getExtraBottomSpacing() {
        tempRect.setEmpty();
        int extraBottomSpacing = 0;
        final int lastLineIndex = getLineCount() - 1;
        if (lastLineIndex >= 0) {
            final Layout layout = getLayout();
            //获取最后一行rect
            int lastLineBottom = getLineBounds(lastLineIndex, tempRect);
            // 仅当测量高度与布局高度相等时才进行矫正
            if (getMeasuredHeight() == getLayout().getHeight()) {
                int bottom = layout.getPaint().getFontMetricsInt().descent;
                extraBottomSpacing = tempRect.bottom - (lastLineBottom + bottom);//距离最底部的距离
            }
        }
        return extraBottomSpacing;
    }
}
