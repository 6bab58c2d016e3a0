/*
 * Lays out a row of equally sized, evenly spaced PentagramView children and keeps their colors and
 * border width in step with its own fields. Count, size, margin, colors and width come from XML
 * attributes or setters. The constructor creates the initial children, updateChildCount adds or
 * trims them from the end, and each setter stores its value and pushes it into every existing
 * child. setFillList then assigns per-star fill types by position.
 */
package org.velreren.basecard.common.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import java.util.List;

import org.velreren.basecard.common.R;

public class PentagramViewSet extends LinearLayout {
    /**
     * The last requested count; getChildNum reports the actual number of children instead.
     */
    protected int childNum = 0;
    protected int childSize = 0;
    protected int childMargin = 0;
    /**
     * No attribute sets this, so it stays 0 (no star background) until setBackColor is called.
     */
    protected int backColor = 0;
    protected int fillColor = 0;
    protected int borderColor = 0;
    protected int borderWidth = 4; // default value 4px

    public PentagramViewSet(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        readAttributes(context, attrs);
        // Children are created only when the attribute gives a positive count; a set built in code
        // starts empty until setChildNum.
        if (childNum > 0) {
            updateChildCount(childNum);
        }
    }

    public PentagramViewSet(Context context) {
        this(context, null);
    }

    public PentagramViewSet(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Defaults when an attribute is absent: fill and border color 0, border width 4 px, margin 10
     * px, size 40 px, count 0.
     */
    private void readAttributes(Context context, AttributeSet attrs) {
        if (attrs != null) {
            TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.PentagramViewSet);
            if (typedArray != null) {
                fillColor = typedArray.getColor(R.styleable.PentagramViewSet_child_fill_color, 0);
                borderColor = typedArray.getColor(R.styleable.PentagramViewSet_child_border_color, 0);
                borderWidth = typedArray.getDimensionPixelSize(R.styleable.PentagramViewSet_child_border_width, 4);
                childMargin = typedArray.getDimensionPixelSize(R.styleable.PentagramViewSet_child_margin, 10);
                childSize = typedArray.getDimensionPixelSize(R.styleable.PentagramViewSet_child_size, 40);
                childNum = typedArray.getInteger(R.styleable.PentagramViewSet_child_num, 0);
                typedArray.recycle();
            }
        }
    }

    /**
     * Removes surplus stars from the end or appends missing ones, and does nothing when the counts
     * match. Example: with 3 stars, a request for 5 appends two and a request for 1 removes the
     * last two.
     */
    protected void updateChildCount(int childNum) {
        int childNow = getChildCount();
        if (childNow > childNum) {
            for (int i = 0; i < (childNow - childNum); i++) {
                removeViewAt(getChildCount() - 1);
            }
        } else if (childNum > childNow) {
            for (int i = 0; i < (childNum - childNow); i++) {
                PentagramView pentagramView = new PentagramView(getContext());
                LinearLayout.LayoutParams params = new LayoutParams(
                        LayoutParams.WRAP_CONTENT,
                        LayoutParams.WRAP_CONTENT);
                params.width = childSize;
                params.height = childSize;
                // Only stars after the first get a left margin, so spacing sits between stars;
                // three 40 px stars with a 10 px margin take 140 px.
                if (getChildCount() > 0) {
                    params.leftMargin = childMargin;
                }
                // New stars copy the current colors and width but get no fill type, so they draw
                // no fill until setFillList reaches them.
                pentagramView.setBackColor(backColor);
                pentagramView.setBorderColor(borderColor);
                pentagramView.setBorderWidth(borderWidth);
                pentagramView.setFillColor(fillColor);
                addView(pentagramView, params);
            }
        }
    }

    public int getChildNum() {
        return getChildCount();
    }

    public void setChildNum(int childNum) {
        this.childNum = childNum;
        updateChildCount(childNum);
    }

    public int getChildSize() {
        return childSize;
    }

    /**
     * Each existing child's params are edited in place, and the stored size is also used for stars
     * appended later.
     */
    public void setChildSize(int childSize) {
        this.childSize = childSize;
        for (int i = 0; i < getChildCount(); i++) {
            View view = getChildAt(i);
            LinearLayout.LayoutParams params = (LayoutParams) view.getLayoutParams();
            params.height = this.childSize;
            params.width = this.childSize;
        }
    }

    public int getChildMargin() {
        return childMargin;
    }

    /**
     * The loop starts at the second child so the first keeps no left margin, as in
     * updateChildCount.
     */
    public void setChildMargin(int childMargin) {
        this.childMargin = childMargin;
        for (int i = 1; i < getChildCount(); i++) {
            View view = getChildAt(i);
            LinearLayout.LayoutParams params = (LayoutParams) view.getLayoutParams();
            params.leftMargin = this.childMargin;
        }
    }

    public int getBackColor() {
        return backColor;
    }

    /**
     * This and the other color and width setters cast every child to PentagramView, so the set
     * must hold only stars; each child's setter invalidates that child.
     */
    public void setBackColor(int backColor) {
        this.backColor = backColor;
        for (int i = 0; i < getChildCount(); i++) {
            PentagramView view = (PentagramView) getChildAt(i);
            view.setBackColor(this.backColor);
        }
    }

    public int getFillColor() {
        return fillColor;
    }

    public void setFillColor(int fillColor) {
        this.fillColor = fillColor;
        for (int i = 0; i < getChildCount(); i++) {
            PentagramView view = (PentagramView) getChildAt(i);
            view.setFillColor(this.fillColor);
        }
    }

    public int getBorderColor() {
        return borderColor;
    }

    public void setBorderColor(int borderColor) {
        this.borderColor = borderColor;
        for (int i = 0; i < getChildCount(); i++) {
            PentagramView view = (PentagramView) getChildAt(i);
            view.setBorderColor(this.borderColor);
        }
    }

    public int getBorderWidth() {
        return borderWidth;
    }

    public void setBorderWidth(int borderWidth) {
        this.borderWidth = borderWidth;
        for (int i = 0; i < getChildCount(); i++) {
            PentagramView view = (PentagramView) getChildAt(i);
            view.setBorderWidth(this.borderWidth);
        }
    }

    /**
     * A null or empty list changes nothing; otherwise entries pair with stars by index up to the
     * shorter length. Example: 5 stars and [FULL, HALF] update stars 0 and 1, while stars 2 to 4
     * keep their previous type.
     */
    public void setFillList(List<PentagramView.FillType> fillTypeList) {
        if (fillTypeList == null || fillTypeList.size() == 0) {
            return;
        }
        int len = Math.min(fillTypeList.size(), getChildCount());
        for (int i = 0; i < len; i++) {
            PentagramView childView = (PentagramView) getChildAt(i);
            childView.setFillType(fillTypeList.get(i));
        }
    }


}
