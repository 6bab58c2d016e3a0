/*
 * Holds the ViewType values that views use to report their kind.
 */
package org.velreren.basecard.common.widget.textview;

public interface TypedView {
    public enum ViewType {
        META_VIEW,
        BUTTON_VIEW
    }
}
