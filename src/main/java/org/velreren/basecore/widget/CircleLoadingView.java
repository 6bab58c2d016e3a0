/*
 * Draws a LoadingDrawable inside the view's padding. startLoading and stopLoading start and stop
 * the drawable and request a redraw, and onDraw paints it only while it runs or while static play
 * is on. The drawable reaches the view through its callback, which verifyDrawable accepts.
 */
package org.velreren.basecore.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;

import org.velreren.basecore.widget.drawable.LoadingDrawable;

/**
 * A round loading spinner. It turns between startLoading and stopLoading; when stopped it shows
 * nothing, unless static play is on, which keeps the still arc on screen.
 */
public class CircleLoadingView extends View {
    private final LoadingDrawable drawable = new LoadingDrawable();
    private boolean staticPlay;

    public CircleLoadingView(Context context) {
        this(context, null);
    }

    public CircleLoadingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The stroke is 2 dp rounded to pixels and never below 1: density 1.5 gives 3 px, and
        // density 0.4 gives 1 px.
        drawable.setStrokeWidth(Math.max(1, Math.round(2 * getResources().getDisplayMetrics().density)));
        drawable.setCallback(this);
    }

    public void setStaticPlay(boolean staticPlay) {
        this.staticPlay = staticPlay;
        invalidate();
    }

    public void startLoading() {
        drawable.start();
        invalidate();
    }

    public void stopLoading() {
        drawable.stop();
        invalidate();
    }

    @Override
    protected boolean verifyDrawable(Drawable who) {
        // Without this the view would ignore the drawable's invalidation and scheduling requests,
        // and the spinner would not animate.
        return who == drawable || super.verifyDrawable(who);
    }

    @Override
    protected void onDetachedFromWindow() {
        // Stopping on detach halts the animation while off screen; after the view is attached
        // again, startLoading has to be called again.
        drawable.stop();
        super.onDetachedFromWindow();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (drawable.isRunning() || staticPlay) {
            // Bounds are set on every draw, so a change in size or padding takes effect without
            // any other hook.
            drawable.setBounds(getPaddingLeft(), getPaddingTop(), getWidth() - getPaddingRight(), getHeight() - getPaddingBottom());
            drawable.draw(canvas);
        }
    }
}
