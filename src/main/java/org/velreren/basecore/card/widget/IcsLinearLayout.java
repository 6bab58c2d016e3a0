/*
 * A LinearLayout subclass that adds no behaviour and is built from a Context alone.
 */
package org.velreren.basecore.card.widget;

import android.content.Context;
import android.widget.LinearLayout;

/**
 * The row that holds a tab strip's tabs.
 */
public class IcsLinearLayout extends LinearLayout {

    public IcsLinearLayout(Context context) {
        super(context);
    }
}
