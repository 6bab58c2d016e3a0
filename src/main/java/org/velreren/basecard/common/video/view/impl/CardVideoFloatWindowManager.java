/*
 * Covers the pull-to-refresh layout and shows the portrait video container at a given rectangle,
 * sized through layout params and placed by translation. updateWindowRect supplies rectangles, and
 * adjustForScroll, run by the layout's scroll listener, shifts the container by the content view's
 * offset. While scrolled is set, non-null rectangles are ignored until the offset returns to zero
 * or a null rectangle arrives. An empty windowRect hides the video and lets all touches through.
 */
package org.velreren.basecard.common.video.view.impl;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import org.velreren.basecard.common.video.data.CardVideoOrientation;
import org.velreren.basecore.widget.ptr.internal.PtrAbstractLayout;
import org.velreren.basecore.widget.ptr.internal.PtrScrollListener;
import org.velreren.basecore.widget.ptr.widget.PtrSimpleLayout;

public class CardVideoFloatWindowManager extends CardVideoWindowManager {
    /**
     * Copy of originalRect moved down by the current offset; the container's translation follows
     * it while scrolled.
     */
    private Rect translatedRect = new Rect();
    /**
     * Snapshot of windowRect taken when scrolling starts; empty means none is held.
     */
    private Rect originalRect = new Rect();
    /**
     * True while the content view is displaced, so updateWindowRect ignores non-null rectangles.
     */
    private boolean scrolled;

    public CardVideoFloatWindowManager(@NonNull Context context) {
        super(context);
    }

    public CardVideoFloatWindowManager(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public CardVideoFloatWindowManager(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Clears the scroll snapshot so the next scroll captures the new rectangle.
     */
    @Override
    public void addVideoView(View view, Rect videoRect) {
        super.addVideoView(view, videoRect);
        originalRect.setEmpty();
        setTop(videoRect);
    }

    /**
     * Null clears windowRect and invalidates only if it was non-empty; dispatchDraw then skips the
     * children.
     */
    private void setWindowRect(Rect rect) {
        if (rect != null) {
            windowRect.set(rect);
        } else if (!windowRect.isEmpty()){
            windowRect.setEmpty();
            invalidate();
        }
    }

    /**
     * Sizes the container to the rectangle, then translates it there: rect (0, 200, 1080, 808)
     * gives a 1080 by 608 container at y 200. Null resets translation to 0 and empties windowRect.
     */
    private void setTop(Rect rect) {
        if (rect != null) {
            View container = getVideoContainerLayout();
            ViewGroup.MarginLayoutParams params = (MarginLayoutParams) container.getLayoutParams();
            if (params == null) {
                params = generateDefaultLayoutParams();
            }

            boolean changed = false;
            if (params.width != rect.width()) {
                params.width = rect.width();
                changed = true;
            }
            if (params.height != rect.height()) {
                params.height = rect.height();
                changed = true;
            }
            if (changed) {
                container.setLayoutParams(params);
            }
        }

        setTranslationTop(rect);
        setWindowRect(rect);
    }

    private void setTranslationTop(Rect rect) {
        View container = getVideoContainerLayout();
        if (rect != null) {
            container.setTranslationY(rect.top);
            container.setTranslationX(rect.left);
        } else {
            container.setTranslationY(0);
            container.setTranslationX(0);
        }
    }

    /**
     * Forces MATCH_PARENT on the given params object, so the overlay always spans its parent.
     */
    @Override
    public void setLayoutParams(ViewGroup.LayoutParams params) {
        params.width = ViewGroup.LayoutParams.MATCH_PARENT;
        params.height = ViewGroup.LayoutParams.MATCH_PARENT;
        super.setLayoutParams(params);
    }

    /**
     * Left empty, so content stays attached rather than being removed from its parent as in the
     * base class.
     */
    @Override
    public void detachFromParent(View content) {
    }

    @Override
    public boolean floatNormalWindow() {
        // Reset first so rectangle updates apply again once the video is back in the container.
        scrolled = false;

        return super.floatNormalWindow();
    }

    @Override
    public void setCardVideoWindowManagerParent(PtrSimpleLayout pParent) {
        super.setCardVideoWindowManagerParent(pParent);
        PtrAbstractLayout.LayoutParams layoutParams = new PtrAbstractLayout.LayoutParams(-1, -1);
        // Inserted just after the content view's current index, so the overlay comes just after the
        // content view among the layout's children.
        pParent.addViewAt(this, pParent.indexOfChild(pParent.getContentView()) + 1, layoutParams);

        pParent.addPtrScrollListener(new PtrScrollListener() {
            @Override
            public void onScroll(boolean isExpand, PtrAbstractLayout.State state) {
                adjustForScroll();
            }
        });
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // touches starting outside the video window pass through to the views below
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            int x = (int) ev.getX();
            int y = (int) ev.getY();
            if (!windowRect.contains(x, y)) {
                // Returning false on ACTION_DOWN leaves the gesture unconsumed, so the parent
                // routes none of its later events here.
                return false;
            }
        }

        return super.dispatchTouchEvent(ev);
    }

    @Override
    public void updateWindowRect(Rect rect) {
        if (!scrolled) {
            updateFloatRect(rect);
        }

        // Null applies even while scrolled and ends that state; when not scrolled this second call
        // finds windowRect already empty and returns early.
        if (rect == null) {
            updateFloatRect(null);
            scrolled = false;
        }
    }

    public void updateFloatRect(Rect rect) {
        if (windowMode == CardVideoOrientation.PORTRAIT) {
            if (windowRect.isEmpty() && rect == null) {
                return;
            }

            // Rect.equals(null) is false, so a null reaching here goes on to clear the window;
            // only a rectangle equal to the snapshot or the shown one is skipped.
            if (originalRect.equals(rect) || windowRect.equals(rect)) {
                return;
            }
            setTop(rect);
        }
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        if (windowRect.isEmpty()) {
            return;
        }
        super.dispatchDraw(canvas);
    }

    public void adjustForScroll() {
        if (windowMode == CardVideoOrientation.PORTRAIT && !windowRect.isEmpty()) {
            // The content view's top inside the pull layout is the offset; zero means it is at
            // rest.
            int top = ptrLayout.getContentView().getTop();

            if (top != 0) {
                scrolled = true;

                // Taken once per scroll, so each offset is added to the pre-scroll position rather
                // than accumulated.
                if (originalRect.isEmpty()) {
                    originalRect.set(windowRect);
                    translatedRect.set(originalRect);
                }

                // windowRect (0, 300, 1080, 908) with top 120 gives translatedRect (0, 420, 1080,
                // 1028); windowRect itself stays unchanged.
                translatedRect.top = originalRect.top + top;
                translatedRect.bottom = originalRect.bottom + top;

                setTranslationTop(translatedRect);
            } else {
                if (!translatedRect.isEmpty()) {
                    originalRect.setEmpty();
                    translatedRect.setEmpty();
                }

                scrolled = false;
                setTranslationTop(windowRect);
            }
        }
    }

}
