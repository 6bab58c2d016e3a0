/*
 * Adds colour setters to Titlebar that reach into its titleBarLayout and menuContainer views.
 */
package com.iqiyi.webcontainer.interactive;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import org.velreren.basecore.widget.Titlebar;

/**
 * The web container's title bar: back, the page's title, and the menu items its layout gives
 * (close, share).
 */
public class QYWebCustomNav extends Titlebar {

    public QYWebCustomNav(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setBarColor(int color) {
        titleBarLayout.setBackgroundColor(color);
    }

    public void setItemTextColor(int itemId, int color) {
        // An id not in the menu, or an item that is not a TextView, is left as it is without
        // error.
        View item = menuContainer.findViewById(itemId);
        if (item instanceof TextView) {
            ((TextView) item).setTextColor(color);
        }
    }
}
