/*
 * A RelativeLayout with only the XML inflation constructor, meant for use in layouts; it adds no
 * behavior.
 */
package org.velreren.android.video.ui.account.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

/**
 * The account pages' relative layout (a login way's slot).
 */
public class PRelativeLayout extends RelativeLayout {

    public PRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
