/*
 * Draws the middle of a time range. When focused it draws two 3dp yellow lines along the top and
 * bottom edges over a transparent background; when unfocused it draws no lines and fills itself
 * with translucent yellow.
 */
package com.velreren.papaqi.sticker.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;

public class StickerTimeCenterView extends View{
    // 笔画宽度
    private int strokeWidth;
    // 画笔
    private Paint paint;
    private boolean focused = true;

    public StickerTimeCenterView(Context context) {
        this(context, null);
    }

    public StickerTimeCenterView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public StickerTimeCenterView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        this(context, attrs, defStyleAttr, 0);
    }

    public StickerTimeCenterView(Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initPaint(context);
    }

    /**
     * 初始化画笔
     * @param context
     */
    private void initPaint(Context context) {
        // 3dp converted to pixels using the display density.
        strokeWidth = (int) (3 * context.getResources().getDisplayMetrics().density);
        paint = new Paint();
        paint.setAntiAlias(true);
        paint.setColor(0xFFFFD924);
        paint.setStrokeWidth(strokeWidth);
        paint.setStyle(Paint.Style.FILL);
    }

    public void setFocusState(boolean focus) {
        this.focused = focus;
        // A color of 0 clears the fill so only the drawn lines show.
        setBackgroundColor(focus ? 0 : 0x80FFD924);
        postInvalidate();
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (focused) {
            int width = getMeasuredWidth();
            int height = getMeasuredHeight();
            // Each line sits half a stroke inside the edge, so the full stroke width stays within
            // the view's bounds.
            canvas.drawLine(0, strokeWidth/2, width, strokeWidth/2, paint);
            canvas.drawLine(0, height - strokeWidth/2, width, height - strokeWidth/2, paint);
        }
    }
}
