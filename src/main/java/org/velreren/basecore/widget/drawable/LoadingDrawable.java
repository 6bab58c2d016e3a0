/*
 * A ValueAnimator drives an angle from 0 to 360 with linear timing and repeats forever, and each
 * update stores the angle and invalidates the drawable. draw() then paints a 270-degree white
 * stroke with round caps that starts at that angle. start, stop and isRunning map straight onto
 * the animator, so the spinner turns only after an owner calls start().
 */
package org.velreren.basecore.widget.drawable;

import android.animation.ValueAnimator;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.RectF;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.Drawable;
import android.view.animation.LinearInterpolator;

/**
 * A loading spinner: an arc of three quarters that turns once per duration while running, drawn
 * in the middle of the bounds.
 */
public class LoadingDrawable extends Drawable implements Animatable {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF arcBounds = new RectF();
    private final ValueAnimator animator = ValueAnimator.ofFloat(0f, 360f);
    /**
     * The current angle in degrees, from 0 up to 360, and it keeps its last value after stop().
     */
    private float rotation;

    public LoadingDrawable() {
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setColor(0xFFFFFFFF);
        paint.setStrokeWidth(4);
        animator.setDuration(1000L);
        animator.setRepeatCount(ValueAnimator.INFINITE);
        animator.setInterpolator(new LinearInterpolator());
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                rotation = (Float) animation.getAnimatedValue();
                invalidateSelf();
            }
        });
    }

    public void setDuration(long duration) {
        animator.setDuration(duration);
    }

    public void setStrokeWidth(int strokeWidth) {
        paint.setStrokeWidth(strokeWidth);
        invalidateSelf();
    }

    @Override
    public void draw(Canvas canvas) {
        // The stroke is centred on the arc's path, so taking its width off keeps the stroke inside
        // the bounds: 48×40 bounds with a stroke of 4 give a 36-pixel square centred in them.
        float size = Math.min(getBounds().width(), getBounds().height()) - paint.getStrokeWidth();
        if (size <= 0) {
            return;
        }
        arcBounds.set(getBounds().exactCenterX() - size / 2, getBounds().exactCenterY() - size / 2,
                getBounds().exactCenterX() + size / 2, getBounds().exactCenterY() + size / 2);
        // Canvas angles start at three o'clock and run clockwise, so the -90 puts the arc's start
        // at twelve o'clock when rotation is 0.
        canvas.drawArc(arcBounds, rotation - 90, 270, false, paint);
    }

    @Override
    public void start() {
        // The isStarted guard keeps a second start() from restarting the turn at 0.
        if (!animator.isStarted()) {
            animator.start();
        }
    }

    @Override
    public void stop() {
        animator.cancel();
    }

    @Override
    public boolean isRunning() {
        return animator.isStarted();
    }

    @Override
    public void setAlpha(int alpha) {
        paint.setAlpha(alpha);
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        paint.setColorFilter(colorFilter);
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }
}
