/*
 * The constructor adds a centred, padded TextView as the header, and onStateChanged swaps its
 * text. Because the header is added first, the next child added, for example from XML, becomes the
 * pulled content.
 */
package org.velreren.basecore.widget.ptr.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import org.velreren.basecore.widget.ptr.internal.PtrAbstractLayout;
import org.velreren.widget.R;

/** A pull-to-refresh layout whose header is a line of text telling the state. */
public class PtrSimpleLayout<V extends View> extends PtrAbstractLayout<V> {
    private final TextView headerText;

    public PtrSimpleLayout(Context context) {
        this(context, null);
    }

    public PtrSimpleLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        headerText = new TextView(context);
        headerText.setGravity(Gravity.CENTER);
        int padding = getResources().getDimensionPixelSize(R.dimen.base_ptr_header_padding);
        headerText.setPadding(0, padding, 0, padding);
        headerText.setText(R.string.base_ptr_pull);
        // Set before addView so that the base class does not take the text as the content.
        mHeaderView = headerText;
        addView(headerText, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    @Override
    protected void onStateChanged(State state) {
        // IDLE and PULL_TO_REFRESH both show the pull text.
        headerText.setText(state == State.RELEASE_TO_REFRESH ? R.string.base_ptr_release
                : state == State.REFRESHING ? R.string.base_ptr_refreshing : R.string.base_ptr_pull);
    }
}
