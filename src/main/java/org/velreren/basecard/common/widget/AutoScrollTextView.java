/*
 * Rotates rows through two stacked child views. startLoop binds the first row, and a
 * self-reposting runnable then calls showNext every INTERVAL ms. showNext binds the next row into
 * the hidden view, swaps which view is visible, animates both and swaps the two references. The
 * row position lives only in index and maxIndex. The views must be set, and initLoop called,
 * before startLoop.
 */
package org.velreren.basecard.common.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.FrameLayout;

/**
 * Shows a list of rows one at a time with two views taking turns: every few seconds the next row
 * is bound into the hidden view (NotifyCallBack.onNotify with the index shown so far, -1 for the
 * first row) and it slides in while the other slides out. After the last index it starts again.
 */
public class AutoScrollTextView extends FrameLayout {
    private static final long INTERVAL = 3000L;

    public interface NotifyCallBack {
        /** Bind the row after {@code index} into {@code view}. */
        void onNotify(int index, View view);
    }

    private View currentView;
    private View nextView;
    private Animation animIn;
    private Animation animOut;
    private NotifyCallBack callBack;
    /**
     * -1 means no rows, and startLoop then does nothing.
     */
    private int maxIndex = -1;
    /**
     * -1 means the first row has not been bound yet.
     */
    private int index = -1;
    /**
     * Reposts itself after each step, so removeCallbacks in stopLoop is the only thing that ends
     * the rotation.
     */
    private final Runnable step = new Runnable() {
        @Override
        public void run() {
            showNext();
            postDelayed(this, INTERVAL);
        }
    };

    public AutoScrollTextView(Context context) {
        this(context, null);
    }

    public AutoScrollTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** The last index of the rows. */
    public void setDataParmas(int maxIndex) {
        this.maxIndex = maxIndex;
        // Resetting to -1 makes the next startLoop bind the first row again instead of carrying on
        // from an old position.
        this.index = -1;
    }

    public void setNotifyCallBack(NotifyCallBack callBack) {
        this.callBack = callBack;
    }

    public void setFirstView(View view) {
        currentView = view;
    }

    public void setNextView(View view) {
        nextView = view;
    }

    public void setAnim_in(Animation animation) {
        animIn = animation;
    }

    public void setAnim_out(Animation animation) {
        animOut = animation;
    }

    /** Puts the two views in place, the first one showing. */
    public void initLoop() {
        // Clears any earlier children so that calling initLoop again leaves exactly two views.
        removeAllViews();
        for (View view : new View[]{currentView, nextView}) {
            // A view that is still attached to another parent would make addView throw, so it is
            // detached first.
            if (view.getParent() instanceof ViewGroup) {
                ((ViewGroup) view.getParent()).removeView(view);
            }
            addView(view, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        }
        currentView.setVisibility(VISIBLE);
        nextView.setVisibility(INVISIBLE);
    }

    /** Shows the first row if none is shown yet, then turns the rows while there are several. */
    public void startLoop() {
        // Cancels any pending step first, so repeated calls never leave two rotations running at
        // once.
        stopLoop();
        if (maxIndex < 0 || callBack == null) {
            return;
        }
        // After a stop and restart, index is already 0 or more, so the row on screen stays and is
        // not bound again.
        if (index < 0) {
            callBack.onNotify(-1, currentView);
            index = 0;
        }
        // With maxIndex 0 there is one row only, so nothing is scheduled and that row stays put.
        if (maxIndex > 0) {
            postDelayed(step, INTERVAL);
        }
    }

    public void stopLoop() {
        removeCallbacks(step);
    }

    private void showNext() {
        View incoming = nextView;
        View outgoing = currentView;
        // With maxIndex 2: the start binds row 0 (index 0), then steps call onNotify(0) for row 1,
        // onNotify(1) for row 2, then onNotify(-1) for row 0 again because index equals maxIndex.
        callBack.onNotify(index == maxIndex ? -1 : index, incoming);
        index = index == maxIndex ? 0 : index + 1;
        incoming.setVisibility(VISIBLE);
        outgoing.setVisibility(INVISIBLE);
        if (animIn != null) {
            incoming.startAnimation(animIn);
        }
        if (animOut != null) {
            outgoing.startAnimation(animOut);
        }
        // Swapping the roles lets the view that just went out receive the following row.
        currentView = incoming;
        nextView = outgoing;
    }

    @Override
    protected void onDetachedFromWindow() {
        // Stops the repost loop so that a detached view no longer runs steps.
        stopLoop();
        super.onDetachedFromWindow();
    }
}
