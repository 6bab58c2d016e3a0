/*
 * Defines the tab indicator contract: a listener told about tabs leaving and gaining selection,
 * and an abstract TabView that turns every setSelected call into an onSelectedChanged callback so
 * subclasses can restyle themselves.
 */
package org.velreren.basecore.card.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import org.velreren.pluginlibrary.utils.ContextUtils;
import org.velreren.pluginlibrary.utils.ResourceTool;

public interface ITabIndicator {

    interface OnTabSelectedListener {
        void onTabUnselected(TabView view);

        void onTabSelected(TabView view, int position);
    }

    interface OnItemClickListener {

    }

    void setOnTabSelectedListener(OnTabSelectedListener listener);

    abstract class TabView extends FrameLayout {
        /**
         * Resource tool looked up from the construction context; every constructor sets it.
         */
        protected ResourceTool pluginContext;

        public TabView(Context context) {
            super(context);
            pluginContext = ContextUtils.getResourceTool(context);
        }

        public TabView(Context context, AttributeSet attrs) {
            super(context, attrs);
            pluginContext = ContextUtils.getResourceTool(context);
        }

        public TabView(Context context, AttributeSet attrs, int defStyleAttr) {
            super(context, attrs, defStyleAttr);
            pluginContext = ContextUtils.getResourceTool(context);
        }

        @Override
        public void setSelected(boolean selected) {
            super.setSelected(selected);
            // Runs after the framework state is updated, so isSelected() already matches the
            // argument inside onSelectedChanged.
            onSelectedChanged(selected);
        }

        protected abstract void onSelectedChanged(boolean selected);
    }
}
