/*
 * A draggable time range made of a left handle, a StickerTimeCenterView and a right handle
 * inflated from a layout. Touches on a handle rewrite this view's own MarginLayoutParams in its
 * parent: the left handle moves the start with the end held fixed, and the right handle changes
 * the width. Each move and each release is reported to DragListener. setFocusState shows or hides
 * the handles and switches the center's look.
 */
package com.velreren.papaqi.sticker.view;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.velreren.papaqi.R;

public class StickerTimeView extends LinearLayout {

    private View leftDragView;
    private View rightDragView;
    private StickerTimeCenterView centerView;
    /**
     * Right-edge limit in parent pixels; the owner sets it before any drag.
     */
    private int parentWidth;
    private boolean focused = false;

    private DragListener dragListener;

    public StickerTimeView(Context context) {
        this(context, null);
    }

    public StickerTimeView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public StickerTimeView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        this(context, attrs, defStyleAttr, 0);
    }

    public StickerTimeView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initView(context);
    }

    /**
     * 初始化相关view
     * @param context
     */
    private void initView(Context context) {
        LayoutInflater.from(context).inflate(R.layout.sticker_time_control_view, this);
        leftDragView = findViewById(R.id.vDragLeft);
        rightDragView = findViewById(R.id.vDragRight);
        centerView = (StickerTimeCenterView) findViewById(R.id.vDragCenter);
        leftDragView.setOnTouchListener(leftTouchListener);
        rightDragView.setOnTouchListener(rightTouchListener);
        leftDragView.setClickable(true);
        rightDragView.setClickable(true);
        // Applies the initial unfocused state: hidden handles and a translucent center.
        setFocusState(focused);
    }

    /**
     * Start values persist between events; ACTION_DOWN records them and each ACTION_MOVE measures
     * from them.
     */
    OnTouchListener leftTouchListener = new OnTouchListener() {
        float rawX;
        float startX;
        int startRight;
        int startMargin;
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            int action = event.getAction();
            rawX = event.getRawX();
            ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) StickerTimeView.this.getLayoutParams();
            switch (action) {
                case MotionEvent.ACTION_MOVE:
                    // The margin follows the finger's screen-x delta, is clamped at 0, and the
                    // right edge stays at startRight, so the width grows or shrinks to match.
                    params.leftMargin = (int) (rawX - startX + startMargin);
                    params.leftMargin = params.leftMargin >= 0 ? params.leftMargin : 0;
                    params.width = startRight - params.leftMargin;
                    // Width never drops below both handles; startRight 500, handles 42 each and a
                    // margin of 450 give width 84 and margin 416.
                    if (params.width < leftDragView.getMeasuredWidth() + rightDragView.getMeasuredWidth()) {
                        params.width = leftDragView.getMeasuredWidth() + rightDragView.getMeasuredWidth();
                        params.leftMargin = startRight - params.width;
                    }
                    setLayoutParams(params);
                    if (dragListener != null)
                        dragListener.onLeftDragMove(StickerTimeView.this);
                    break;
                case MotionEvent.ACTION_DOWN:
                    startX = rawX;
                    startMargin = params.leftMargin;
                    startRight = startMargin + params.width;
                    // Asks ancestors, including the scroll view, not to intercept, so the drag
                    // doesn't turn into a scroll.
                    v.getParent().requestDisallowInterceptTouchEvent(true);
                    break;
                case MotionEvent.ACTION_CANCEL:
                case MotionEvent.ACTION_UP:
                    v.getParent().requestDisallowInterceptTouchEvent(false);
                    if (dragListener != null)
                        dragListener.onLeftDragEnd(StickerTimeView.this);
                    break;
            }
            // Consuming every event keeps MOVE, UP and CANCEL coming to this handle.
            return true;
        }
    };

    OnTouchListener rightTouchListener = new OnTouchListener() {
        float startX;
        float rawX;
        int startWidth;

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            int action = event.getAction();
            rawX = event.getRawX();
            ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) StickerTimeView.this.getLayoutParams();
            switch (action) {
                case MotionEvent.ACTION_MOVE:
                    // Width follows the finger delta from startWidth; the left margin is
                    // untouched.
                    params.width = (int) (rawX - startX + startWidth);
                    if (params.width < leftDragView.getMeasuredWidth() + rightDragView.getMeasuredWidth()) {
                        params.width = leftDragView.getMeasuredWidth() + rightDragView.getMeasuredWidth();
                    } else if (params.width > parentWidth - getLeft()) {
                        params.width = parentWidth - getLeft();
                    }
                    setLayoutParams(params);
                    if (dragListener != null)
                        dragListener.onRightDragMove(StickerTimeView.this);
                    break;
                case MotionEvent.ACTION_DOWN:
                    startX = rawX;
                    startWidth = params.width;
                    v.getParent().requestDisallowInterceptTouchEvent(true);
                    break;
                case MotionEvent.ACTION_CANCEL:
                case MotionEvent.ACTION_UP:
                    v.getParent().requestDisallowInterceptTouchEvent(false);
                    if (dragListener != null)
                        dragListener.onRightDragEnd(StickerTimeView.this);
                    break;
            }
            return true;
        }
    };

    /**
     * 设置OnDragListener监听器
     * @param dragListener
     */
    public void setOnDragListener(DragListener dragListener) {
        this.dragListener = dragListener;
    }

    /**
     * 设置当前的贴纸时间控制器的焦点状态
     * @param focus
     */
    public void setFocusState(boolean focus) {
        this.focused = focus;
        // INVISIBLE keeps the handles' space, so the view's width and the 2*dragMargin offset used
        // for time ranges stay the same in both states.
        leftDragView.setVisibility(focus ? VISIBLE : INVISIBLE);
        centerView.setFocusState(focused);
        rightDragView.setVisibility(focus ? VISIBLE : INVISIBLE);
    }

    public boolean isFocusState() {
        return focused;
    }

    public void setParentWidth(int parentWidth) {
        this.parentWidth = parentWidth;
    }

    /**
     * Package-private; StickerPlayControlView uses it to move its center line and scroll the
     * strip.
     */
    interface DragListener {
        void onLeftDragMove(StickerTimeView timeView);

        void onLeftDragEnd(StickerTimeView timeView);

        void onRightDragMove(StickerTimeView timeView);

        void onRightDragEnd(StickerTimeView timeView);
    }
}
