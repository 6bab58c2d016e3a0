/*
 * A HorizontalScrollView that passes the new and old offsets to every registered listener after
 * the base class handles a scroll change. Listeners sit in a LinkedHashSet, so registering one
 * twice keeps a single entry, and calls go in order of first registration.
 */
package com.velreren.papaqi.sticker;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.HorizontalScrollView;

import java.util.LinkedHashSet;
import java.util.Set;

public class StickerHorizontalScrollView extends HorizontalScrollView {
    private Set<OnScrollListener> scrollListeners = new LinkedHashSet<>();

    public StickerHorizontalScrollView(Context context) {
        super(context);
    }

    public StickerHorizontalScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public StickerHorizontalScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public StickerHorizontalScrollView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);

        // A listener must not add or remove listeners from inside onScrolled, because changing a
        // LinkedHashSet while it is being iterated throws ConcurrentModificationException.
        for (OnScrollListener listener : scrollListeners) {
            listener.onScrolled(l, t, oldl, oldt);
        }
    }

    public void addScrollListener(OnScrollListener listener) {
        scrollListeners.add(listener);
    }

    public void removeScrollListener(OnScrollListener listener) {
        scrollListeners.remove(listener);
    }

    public interface OnScrollListener {
        void onScrolled(int scrollX, int scrollY, int oldScrollX, int oldScrollY);
    }
}
