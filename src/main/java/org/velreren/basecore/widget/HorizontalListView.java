/*
 * Builds one child view per adapter item, lays the children side by side from the left padding at
 * their natural widths, and scrolls the row sideways when the finger drags. The data observer
 * rebuilds every child on each change, so a child's index always equals its adapter position;
 * setSelection and tap detection rely on that. Touch handling is split between two methods that
 * share downX, lastX and dragging. onInterceptTouchEvent takes the gesture away from a child once
 * the finger passes the touch slop. onTouchEvent then scrolls while dragging or, on a release
 * without a drag, reports the child under the finger as an item click.
 */
package org.velreren.basecore.widget;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.AdapterView;
import android.widget.ListAdapter;

/**
 * A row of the adapter's items, side by side, that scrolls sideways when it is wider than the
 * screen. A tap on an item reports it to the item-click listener. It holds a view for every item,
 * so it suits short lists such as the share targets.
 */
public class HorizontalListView extends AdapterView<ListAdapter> {
    private ListAdapter adapter;
    /**
     * Both a change and an invalidation run the full rebuild, which also resets the scroll to the
     * start.
     */
    private final DataSetObserver observer = new DataSetObserver() {
        @Override
        public void onChanged() {
            rebuild();
        }

        @Override
        public void onInvalidated() {
            rebuild();
        }
    };
    /**
     * How far, in pixels, the finger must move sideways from the down point before the touch
     * counts as a drag rather than a tap.
     */
    private final int touchSlop;
    private float downX;
    private float lastX;
    private boolean dragging;

    public HorizontalListView(Context context) {
        this(context, null);
    }

    public HorizontalListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    @Override
    public ListAdapter getAdapter() {
        return adapter;
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        if (this.adapter != null) {
            // The old adapter is unregistered first, so its later changes no longer rebuild this
            // view.
            this.adapter.unregisterDataSetObserver(observer);
        }
        this.adapter = adapter;
        if (adapter != null) {
            adapter.registerDataSetObserver(observer);
        }
        rebuild();
    }

    private void rebuild() {
        // Removing in layout avoids one layout request per child; a single requestLayout follows
        // at the end. The scroll goes back to 0 because the old offset may lie past the new
        // content's end.
        removeAllViewsInLayout();
        scrollTo(0, 0);
        if (adapter != null) {
            for (int i = 0; i < adapter.getCount(); i++) {
                // No convertView is passed, so every child is created afresh.
                View child = adapter.getView(i, null, this);
                LayoutParams params = child.getLayoutParams();
                if (params == null) {
                    // onMeasure reads params.width, so a child without params gets WRAP_CONTENT in
                    // both directions.
                    params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
                }
                // Inserting at index i keeps the child index equal to the adapter position.
                addViewInLayout(child, i, params, true);
            }
        }
        requestLayout();
        invalidate();
    }

    @Override
    public View getSelectedView() {
        return null;
    }

    @Override
    public void setSelection(int position) {
        // The position is used as a child index. The row scrolls so that child's left edge meets
        // the view's left edge, limited by clampScroll; a missing index does nothing.
        View child = getChildAt(position);
        if (child != null) {
            scrollTo(clampScroll(child.getLeft()), 0);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int height = 0;
        // Each child may be at most as tall as this view's height spec. When the parent leaves the
        // height unspecified, the child height is unbounded as well.
        int childHeightSpec = MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.UNSPECIFIED
                ? MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED)
                : MeasureSpec.makeMeasureSpec(MeasureSpec.getSize(heightMeasureSpec), MeasureSpec.AT_MOST);
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            LayoutParams params = child.getLayoutParams();
            // A fixed width of 0 or more is measured exactly. MATCH_PARENT and WRAP_CONTENT are
            // both negative, so they are measured unbounded and the child takes its natural width.
            child.measure(params.width >= 0 ? MeasureSpec.makeMeasureSpec(params.width, MeasureSpec.EXACTLY)
                    : MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED), childHeightSpec);
            height = Math.max(height, child.getMeasuredHeight());
        }
        // The view's own width comes only from the spec, so the children may be wider than it; its
        // height is the tallest child plus the vertical padding.
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                resolveSize(height + getPaddingTop() + getPaddingBottom(), heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        int x = getPaddingLeft();
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            child.layout(x, getPaddingTop(), x + child.getMeasuredWidth(), getPaddingTop() + child.getMeasuredHeight());
            x += child.getMeasuredWidth();
        }
    }

    private int clampScroll(int x) {
        // Content ends at the last child's right edge plus the right padding. Example: children
        // ending at 900, padding 0 and view width 400 allow scrolls from 0 to 500. Content
        // narrower than the view gives a negative maximum, which Math.max turns into 0.
        int contentWidth = getChildCount() == 0 ? 0 : getChildAt(getChildCount() - 1).getRight() + getPaddingRight();
        return Math.max(0, Math.min(x, contentWidth - getWidth()));
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            // The down point is recorded here too, because a child may consume the DOWN so that
            // onTouchEvent never sees it.
            downX = lastX = ev.getX();
            dragging = false;
        } else if (ev.getActionMasked() == MotionEvent.ACTION_MOVE && Math.abs(ev.getX() - downX) > touchSlop) {
            dragging = true;
        }
        // Returning true once dragging has started sends the child a cancel, and the rest of the
        // gesture then goes to onTouchEvent.
        return dragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = lastX = ev.getX();
                dragging = false;
                // Returning true on DOWN keeps this view receiving the gesture when no child took
                // it.
                return true;
            case MotionEvent.ACTION_MOVE:
                if (!dragging && Math.abs(ev.getX() - downX) > touchSlop) {
                    dragging = true;
                }
                if (dragging) {
                    // The finger moving left makes x smaller, which raises scrollX. Example: lastX
                    // 200 and x 180 scroll 20 pixels further right, clamped to the content.
                    scrollTo(clampScroll(getScrollX() + (int) (lastX - ev.getX())), 0);
                }
                // lastX is updated even before the drag starts, so the first scroll step covers
                // only the movement since the previous event.
                lastX = ev.getX();
                return true;
            case MotionEvent.ACTION_UP:
                if (!dragging) {
                    // The touch x is turned into content coordinates by adding the scroll.
                    // Example: scrollX 300 and a tap at 50 give 350, which is tested against each
                    // child's left and right.
                    int x = (int) ev.getX() + getScrollX();
                    for (int i = 0; i < getChildCount(); i++) {
                        View child = getChildAt(i);
                        if (x >= child.getLeft() && x < child.getRight()) {
                            performItemClick(child, i, adapter.getItemId(i));
                            break;
                        }
                    }
                }
                dragging = false;
                return true;
            default:
                // Cancel and any other action end the drag without a click.
                dragging = false;
                return true;
        }
    }
}
