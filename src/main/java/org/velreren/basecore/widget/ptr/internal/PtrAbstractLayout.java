/*
 * Touch events go through pulls(), which decides when a drag becomes a pull. onTouchEvent turns
 * the drag into an offset, and moveTo stores it, asks for a layout and tells the listeners.
 * onLayout places the content at that offset with the header right above it. While the finger
 * drags, the state moves from IDLE to PULL_TO_REFRESH or RELEASE_TO_REFRESH. On release it goes to
 * REFRESHING or back to IDLE, and subclasses show each state through onStateChanged.
 */
package org.velreren.basecore.widget.ptr.internal;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * Pull to refresh around one content view (the first child other than the header). When the
 * content is at its top, a downward drag pulls it down and shows the header above it; let go past
 * the header's height, the layout refreshes (OnRefreshListener.onRefresh) until {@link #stop()}.
 * Other children fill the layout and do not move. Each move is reported to the PtrScrollListeners.
 */
public abstract class PtrAbstractLayout<V extends View> extends ViewGroup {

    public enum State {
        IDLE, PULL_TO_REFRESH, RELEASE_TO_REFRESH, REFRESHING
    }

    public interface OnRefreshListener {
        void onRefresh();

        void onLoadMore();
    }

    public static class LayoutParams extends ViewGroup.MarginLayoutParams {
        public LayoutParams(int width, int height) {
            super(width, height);
        }

        public LayoutParams(ViewGroup.LayoutParams source) {
            super(source);
        }
    }

    protected V mContentView;
    protected View mHeaderView;
    protected State mState = State.IDLE;
    protected OnRefreshListener mRefreshListener;
    protected boolean mPullRefreshEnable = true;
    /**
     * Listeners are kept in the order they were added, and null and repeated listeners are never
     * stored.
     */
    private final List<PtrScrollListener> scrollListeners = new ArrayList<>();
    private final int touchSlop;
    private float downY;
    /**
     * True from the move that starts a pull until that gesture's up or cancel, or the next down.
     */
    private boolean pulling;
    /**
     * How far the content sits below its resting top, in pixels: 0 when idle and the header's
     * height while refreshing.
     */
    private int offset;

    public PtrAbstractLayout(Context context) {
        this(context, null);
    }

    public PtrAbstractLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    /** The first child other than the header becomes the content. */
    @Override
    @SuppressWarnings("unchecked")
    public void addView(View child, int index, ViewGroup.LayoutParams params) {
        // A subclass must set mHeaderView before it adds the header, or a header added first would
        // become the content.
        if (mContentView == null && child != mHeaderView) {
            mContentView = (V) child;
        }
        super.addView(child, index, params);
    }

    public V getContentView() {
        return mContentView;
    }

    public void addViewAt(View child, int index, LayoutParams params) {
        addView(child, index, params);
    }

    public void addPtrScrollListener(PtrScrollListener listener) {
        if (listener != null && !scrollListeners.contains(listener)) {
            scrollListeners.add(listener);
        }
    }

    public void setOnRefreshListener(OnRefreshListener listener) {
        mRefreshListener = listener;
    }

    public void setPullRefreshEnable(boolean enable) {
        mPullRefreshEnable = enable;
    }

    /** Ends a refresh: the header goes away. */
    public void stop() {
        setState(State.IDLE);
        // Listeners get (false, IDLE) from this call, because the state changes before the move.
        moveTo(0);
    }

    /** Called on each change of state; the header shows it. */
    protected void onStateChanged(State state) {
    }

    protected void setState(State state) {
        if (mState != state) {
            mState = state;
            onStateChanged(state);
        }
    }

    private int headerHeight() {
        // This is the measured height, so it is 0 before the first measure or when there is no
        // header, and then any pull counts as past the threshold.
        return mHeaderView == null ? 0 : mHeaderView.getMeasuredHeight();
    }

    private void moveTo(int newOffset) {
        offset = newOffset;
        requestLayout();
        // Iterates over a copy so that a listener may add listeners during its callback.
        for (PtrScrollListener listener : new ArrayList<>(scrollListeners)) {
            listener.onScroll(offset > 0, mState);
        }
    }

    /** Whether this touch event starts (or continues) a pull of the content. */
    private boolean pulls(MotionEvent ev) {
        // No pull starts during a refresh, so the content keeps its touches until stop().
        if (!mPullRefreshEnable || mContentView == null || mState == State.REFRESHING) {
            return false;
        }
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            downY = ev.getY();
            pulling = false;
        } else if (!pulling && ev.getActionMasked() == MotionEvent.ACTION_MOVE
                && ev.getY() - downY > touchSlop && !mContentView.canScrollVertically(-1)) {
            // A pull starts only when the content can no longer scroll up, that is, when it is at
            // its top, and the finger has moved down more than the touch slop since the down.
            pulling = true;
        }
        return pulling;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return pulls(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (!pulls(ev)) {
            // Claiming the down when enabled keeps the later moves of a gesture that no child took
            // coming here, so a pull can still start on them.
            return ev.getActionMasked() == MotionEvent.ACTION_DOWN && mPullRefreshEnable;
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_MOVE:
                // Half the finger's travel since the down, never negative. With a 120-pixel
                // header, 300 pixels of travel give 150, which is release to refresh, and 200 give
                // 100, which is pull to refresh.
                int pulled = Math.max(0, (int) ((ev.getY() - downY) / 2));
                // The state is set before moveTo, so listeners see the new state together with the
                // new offset.
                setState(pulled >= headerHeight() ? State.RELEASE_TO_REFRESH : State.PULL_TO_REFRESH);
                moveTo(pulled);
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                pulling = false;
                if (mState == State.RELEASE_TO_REFRESH && ev.getActionMasked() == MotionEvent.ACTION_UP) {
                    setState(State.REFRESHING);
                    // The content rests at the header's height, so the header stays fully in view
                    // while refreshing.
                    moveTo(headerHeight());
                    if (mRefreshListener != null) {
                        mRefreshListener.onRefresh();
                    }
                } else {
                    // A cancel always springs back, even when the pull went past the threshold.
                    setState(State.IDLE);
                    moveTo(0);
                }
                return true;
            default:
                return true;
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child == mHeaderView) {
                // The header takes its natural height, and its width follows the layout's spec
                // less the padding and the header's own params.
                measureChild(child, widthMeasureSpec, MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
            } else {
                // Every other child is made exactly the layout's size less the padding, whatever
                // its own params ask.
                child.measure(MeasureSpec.makeMeasureSpec(width - getPaddingLeft() - getPaddingRight(), MeasureSpec.EXACTLY),
                        MeasureSpec.makeMeasureSpec(height - getPaddingTop() - getPaddingBottom(), MeasureSpec.EXACTLY));
            }
        }
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int left = getPaddingLeft();
        int top = getPaddingTop();
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            // The header's bottom meets the content's top, so at offset 0 the header lies wholly
            // above the top padding edge.
            int childTop = child == mContentView ? top + offset
                    : child == mHeaderView ? top + offset - child.getMeasuredHeight() : top;
            child.layout(left, childTop, left + child.getMeasuredWidth(), childTop + child.getMeasuredHeight());
        }
    }

    @Override
    protected boolean checkLayoutParams(ViewGroup.LayoutParams p) {
        // Params of other types fail this check, and ViewGroup replaces them through
        // generateLayoutParams(p) when a child is added.
        return p instanceof LayoutParams;
    }

    @Override
    protected ViewGroup.LayoutParams generateDefaultLayoutParams() {
        return new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
    }

    @Override
    protected ViewGroup.LayoutParams generateLayoutParams(ViewGroup.LayoutParams p) {
        return new LayoutParams(p);
    }

    @Override
    public ViewGroup.LayoutParams generateLayoutParams(AttributeSet attrs) {
        return new LayoutParams(new MarginLayoutParams(getContext(), attrs));
    }
}
