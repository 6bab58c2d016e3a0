/*
 * A SimpleDraweeView subclass that adds only the code and XML constructors, so layouts can name it
 * under this package.
 */
package org.velreren.android.video.ui.account.view;

import android.content.Context;
import android.util.AttributeSet;

import com.facebook.drawee.view.SimpleDraweeView;

/**
 * The account pages' image view (avatars, logos): a Fresco drawee.
 */
public class PDraweeView extends SimpleDraweeView {

    public PDraweeView(Context context) {
        super(context);
    }

    public PDraweeView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
