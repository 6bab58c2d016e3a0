/*
 * moveTo calls it after each offset change, with the state already updated.
 */
package org.velreren.basecore.widget.ptr.internal;

/** Told each time a pull layout's content moves: isExpand is true while its header shows. */
public interface PtrScrollListener {
    void onScroll(boolean isExpand, PtrAbstractLayout.State state);
}
