/*
 * Supplies a list of views to a ViewPager and measures each page's height on demand, caching the
 * result per position. getCount creates the height cache lazily, so it must run before
 * measureItemHeight, which reads the cache first. Pages are added to and removed from the
 * container directly. Every page reports POSITION_NONE, so the pager rebuilds all pages on each
 * data change.
 */
package org.velreren.basecore.card.adapter;

import android.support.v4.view.PagerAdapter;
import android.util.SparseIntArray;
import android.view.View;
import android.view.ViewGroup;

import java.util.LinkedList;

/**
 * <p>
 * 视图ViewPager 适配器
 * </p>
 * 
 */
public class CardViewPagerAdapter extends PagerAdapter {
	/**
	 * Measured height per position; only positive values are served from it, so a stored 0 counts
	 * as not yet measured.
	 */
	private SparseIntArray heightCache;
	private LinkedList<View> views;

	@Override
	public int getCount() {
		if (heightCache == null) {
			heightCache = new SparseIntArray(views == null ? 0 : views.size());
		}
		return views != null ? views.size() : 0;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		View view = views.get(position);
		try {
			container.addView(view);
		} catch (Exception ignore) {
			container.removeView(view);
			container.addView(view);
		}
		return view;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == (View) object;
	}

	@Override
	public int getItemPosition(Object object) {
		// POSITION_NONE makes the pager treat every page as gone after notifyDataSetChanged, so
		// all pages are destroyed and instantiated again.
		return PagerAdapter.POSITION_NONE;
	}

	/**
	 * 
	 * @param container
	 * @param position
	 *            游标
	 * @param parentWidthSpec
	 *            父类宽度的MeasureSpec,测量视图大小时需要依赖
	 * @param parentHeightSpec
	 *            父类高度,以UNSPECIFIED模式生成MeasureSpec
	 * @return 测量出的高度(含上下内边距),结果会被缓存
	 */
	public int measureItemHeight(ViewGroup container, int position, int parentWidthSpec, int parentHeightSpec) {
		// Only a positive cached height is reused; a view that measured 0 is measured again on the
		// next call.
		if (heightCache.get(position) > 0) {
			return heightCache.get(position);
		}
		int height = 0;
		if (getCount() <= 0) {
			return height;
		}
		View size = views.get(position);
		// The height spec uses parentHeightSpec as its size in UNSPECIFIED mode, so the view can
		// report its full content height.
		size.measure(parentWidthSpec, View.MeasureSpec.makeMeasureSpec(parentHeightSpec, View.MeasureSpec.UNSPECIFIED));
		// The measured height already includes top and bottom padding, so it is cached as is.
		height = size.getMeasuredHeight();
		heightCache.put(position, height);
		return height;

	}
}
