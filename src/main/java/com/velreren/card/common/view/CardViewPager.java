package com.velreren.card.common.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

import org.velreren.basecore.card.adapter.CardViewPagerAdapter;

public class CardViewPager extends ViewPager {

	public CardViewPager(Context context) {
		super(context);
	}

	public CardViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * Only with a CardViewPagerAdapter does the adapter measure the current item, and the pager is
	 * then forced to exactly that height. Under AT_MOST the width is first pinned to the previous
	 * measured width, once there is one. Other adapters keep ViewPager's default measuring.
	 */
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		boolean measureSupport = false;
		boolean wrapContent = false;
		if (getAdapter() instanceof CardViewPagerAdapter) {
			measureSupport = true;
		}
		if (measureSupport) {
			wrapContent = MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.AT_MOST;
			int width = getMeasuredWidth();
			if (wrapContent && width > 0) {
				widthMeasureSpec = MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY);
			}
			CardViewPagerAdapter viewPagerAdapter = (CardViewPagerAdapter) getAdapter();
			int height = viewPagerAdapter.measureItemHeight(this, getCurrentItem(), widthMeasureSpec, heightMeasureSpec);
			heightMeasureSpec = MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY);
		}
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}

	private boolean scrollable = true;

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		// When scrollable is false, the pager neither intercepts nor consumes touches, so swiping
		// between pages stops.
		if (scrollable) {
			return super.onInterceptTouchEvent(ev);
		}
		return false;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (scrollable) {
			return super.onTouchEvent(ev);
		}
		return false;
	}

	public void setScrollble(boolean scrollble) {
		this.scrollable = scrollble;
	}
}
