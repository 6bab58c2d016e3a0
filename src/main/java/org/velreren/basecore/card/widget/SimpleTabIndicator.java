/*
 * Hosts tab views in a horizontally scrolling row and keeps a single selected tab. selectTab is
 * the one place selection changes: it records previous and current indices, clears the old tab,
 * marks the new one, and tells the listener about the unselect before the select. setSelectedTab
 * routes an index into selectTab, and onScrollChanged keeps the latest horizontal scroll offset in
 * scrollX.
 */
package org.velreren.basecore.card.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

public class SimpleTabIndicator extends HorizontalScrollView implements ITabIndicator{

    protected IcsLinearLayout tabContainer;
    protected LinearLayout.LayoutParams tabParams;

    protected TabView selectedTab;

    protected OnTabSelectedListener tabSelectedListener;
    protected OnItemClickListener itemClickListener;

    protected int selectedIndex = -1;
    protected int previousIndex = -1;
    protected int scrollX = 0; // 记录当前tab的scrollX轴坐标

    public SimpleTabIndicator(Context context) {
        this(context, null);
    }

    public SimpleTabIndicator(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SimpleTabIndicator(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    protected void init(Context context) {
        // The scroll view's single child; selection looks up tab indices among this container's
        // children.
        tabContainer = new IcsLinearLayout(context);
        tabContainer.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        tabContainer.setOrientation(LinearLayout.HORIZONTAL);
        addView(tabContainer);

        // Tabs use wrap-content width so the row can grow wider than the view and scroll, and they
        // fill the height.
        tabParams = new LinearLayout.LayoutParams(android.view.ViewGroup.LayoutParams.WRAP_CONTENT, android.view.ViewGroup.LayoutParams.MATCH_PARENT);
    }

    protected boolean selectTab(TabView view) {
        // Reselecting the current tab returns false with no callbacks; e.g. from index 0,
        // selecting the tab at 2 sets previousIndex 0 and selectedIndex 2 and returns true.
        int position = tabContainer.indexOfChild(view);
        boolean isSelected = false;
        if (selectedIndex != position) {
            previousIndex = selectedIndex;
            selectedIndex = position;
            if (selectedTab != null) {
                // The old tab is deselected and reported before the new one is marked, so
                // listeners see the unselect and then the select.
                selectedTab.setSelected(false);
                if (tabSelectedListener != null) {
                    tabSelectedListener.onTabUnselected(selectedTab);
                }
            }
            view.setSelected(true);
            selectedTab = view;
            if (tabSelectedListener != null) {
                tabSelectedListener.onTabSelected(selectedTab, position);
            }
            isSelected = true;
        }

        return isSelected;
    }

    public void setSelectedTab(int position) {
        // Only the upper bound is checked, and the cast requires every child of the container to
        // be a TabView.
        if (position != selectedIndex && position < tabContainer.getChildCount()) {
            selectTab((TabView) tabContainer.getChildAt(position));
        }
    }

    @Override
    public void setOnTabSelectedListener(OnTabSelectedListener listener) {
        this.tabSelectedListener = listener;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.itemClickListener = listener;
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        //存起当前的scrollX坐标
        scrollX = l;
    }
}
