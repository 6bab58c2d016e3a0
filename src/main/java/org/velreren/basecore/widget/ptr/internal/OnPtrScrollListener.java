/*
 * Two callbacks: one carries the list view and its scroll state, the other its first visible
 * position, the number of items showing and the total.
 */
package org.velreren.basecore.widget.ptr.internal;

import android.view.View;

/** Told of the scrolling of the list inside a pull layout. */
public interface OnPtrScrollListener<V extends View> {
    void onScrollStateChanged(V view, int scrollState);

    void onScroll(V view, int firstVisibleItem, int visibleItemCount, int totalItemCount);
}
