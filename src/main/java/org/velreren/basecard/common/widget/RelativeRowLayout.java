/*
 * Moves selected views out of their current parents into a horizontal strip placed beneath the
 * tallest tagged child. A direct child opts in by carrying a RowItem tag. On each measure pass
 * arrangeRows moves every not-yet-moved item once via moveToRow, which lazily creates the strip,
 * wraps the view in a new RelativeLayout that copies the old parent's padding, width and margins,
 * and measures again. maxHeightChildId holds the view id the strip sits below and is rechecked
 * after each pass.
 */
package org.velreren.basecard.common.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import org.velreren.basecard.common.util.CardLog;

public class RelativeRowLayout extends RelativeLayout {

    /**
     * Created on the first move and holds one wrapper per moved view; a LinearLayout is horizontal
     * by default, so wrappers line up left to right.
     */
    private LinearLayout rowContainer;
    /**
     * When false, arrangeRows does nothing; views moved earlier stay where they are.
     */
    private boolean activate = true;

    public RelativeRowLayout(Context context) {
        super(context);
    }

    public RelativeRowLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RelativeRowLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setActivate(boolean activate) {
        this.activate = activate;
    }

    /**
     * An ArrayIndexOutOfBoundsException from the base measure is logged through CardLog and
     * swallowed, so arrangeRows still runs in that pass.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        try {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        } catch (ArrayIndexOutOfBoundsException e) {
            CardLog.logException("RelativeRowLayout.onMeasure", e);
        }
        arrangeRows(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    public void requestLayout() {
        super.requestLayout();
    }

    @SuppressLint("WrongCall")
    private void arrangeRows(int widthMeasureSpec, int heightMeasureSpec) {
        // With fewer than two direct children nothing is rearranged.
        if (activate && getChildCount() >= 2) {
            for (int index = 0; index < getChildCount(); index++) {
                Object tag = getChildAt(index).getTag();
                if (tag instanceof RowItem) {
                    moveToRow(((RowItem) tag), widthMeasureSpec, heightMeasureSpec);
                }
            }
            // Moves can change measured heights; if a different tagged child is now tallest, the
            // strip is re-anchored below it and measured again. Example: tagged A at 30 px and B
            // at 50 px put the strip under B; if A grows to 60 px, the next pass moves it under A.
            if (rowContainer != null) {
                int maxHeightChildId = getMaxHeightId();
                if (maxHeightChildId != this.maxHeightChildId) {
                    this.maxHeightChildId = maxHeightChildId;
                    ((RelativeLayout.LayoutParams) rowContainer.getLayoutParams()).addRule(RelativeLayout.BELOW, this.maxHeightChildId);
                    super.onMeasure(widthMeasureSpec, heightMeasureSpec);
                }
            }
        }
    }

    /**
     * View id used as the strip's BELOW anchor; 0 until the strip is first created.
     */
    private int maxHeightChildId;

    @SuppressLint("WrongCall")
    protected void moveToRow(RowItem rowItem, int widthMeasureSpec, int heightMeasureSpec) {
        // The item is flagged before the null check, so one whose view is null is never retried,
        // and repeated measure passes never move a view twice.
        if (!rowItem.isMoved()) {
            rowItem.setMoved(true);
            View child = rowItem.getView();
            if (child != null) {
                ViewGroup parent = ((ViewGroup) child.getParent());
                ViewGroup.MarginLayoutParams layoutParams = (MarginLayoutParams) child.getLayoutParams();
                // The strip is created once, full width and wrap height, below the tallest tagged
                // child by heights from the preceding measure.
                if (rowContainer == null) {
                    rowContainer = new LinearLayout(getContext());
                    RelativeLayout.LayoutParams rowContainerParams = new RelativeLayout.LayoutParams(
                            RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                    maxHeightChildId = getMaxHeightId();
                    rowContainerParams.addRule(RelativeLayout.BELOW, maxHeightChildId);
                    addView(rowContainer, rowContainerParams);
                }
                parent.removeView(child);
                // The old parent's params must be MarginLayoutParams; the wrapper inherits their
                // margins, takes the parent's measured width and wraps its content in height.
                LinearLayout.LayoutParams linearParams = new LinearLayout.LayoutParams((MarginLayoutParams) parent.getLayoutParams());
                linearParams.width = parent.getMeasuredWidth();
                linearParams.height = LinearLayout.LayoutParams.WRAP_CONTENT;

                RelativeLayout lineParent = new RelativeLayout(getContext());
                lineParent.setPadding(parent.getPaddingLeft(), parent.getPaddingTop(), parent.getPaddingRight(), parent.getPaddingBottom());
                rowContainer.addView(lineParent, linearParams);
                RelativeLayout.LayoutParams rParam;
                // The RelativeLayout.LayoutParams copy constructor that also copies rules is
                // public only above API 18; below that, margins come through the
                // MarginLayoutParams constructor and the rules array is copied by hand. Params of
                // any other type keep size and margins but no rules.
                if(layoutParams instanceof RelativeLayout.LayoutParams) {
                    // 重新生成 RelativeLayout.LayoutParams，保留原有的布局规则
                    if(Build.VERSION.SDK_INT > 18)
                        rParam = new RelativeLayout.LayoutParams((RelativeLayout.LayoutParams) layoutParams);
                    else {
                        rParam = new RelativeLayout.LayoutParams(layoutParams);
                        int[] rules = ((RelativeLayout.LayoutParams) layoutParams).getRules();
                        System.arraycopy(rules, 0, rParam.getRules(), 0, rules.length);
                    }
                }else
                    rParam = new RelativeLayout.LayoutParams(layoutParams);
                lineParent.addView(child, rParam);
                // Measures again after each move so the next item sees widths and heights of the
                // changed tree.
                super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            }
        }
    }

    /**
     * Scans direct children with a RowItem tag and returns the getViewId of the tallest measured
     * one; strict comparison keeps the first on ties, and if no tagged child is taller than 0 the
     * cached id is returned unchanged.
     */
    private int getMaxHeightId() {
        int maxHeightChildId = this.maxHeightChildId;
        int maxHeight = 0;
        RowItem rowItem;
        Object itemTag;
        View childView;
        for (int i = 0; i < getChildCount(); i++) {
            childView = getChildAt(i);
            itemTag = (childView).getTag();
            if (itemTag instanceof RowItem) {
                rowItem = ((RowItem) itemTag);
                int childHeight = childView.getMeasuredHeight();
                if (childHeight > maxHeight) {
                    maxHeight = childHeight;
                    maxHeightChildId = rowItem.getViewId();
                }
            }
        }
        return maxHeightChildId;
    }
}
