/*
 * Every constructor calls init right after the SimpleDraweeView constructor, and here init does
 * nothing. An override therefore runs before the subclass's own field initialisers.
 */
package org.velreren.basecore.widget;

import android.content.Context;
import android.util.AttributeSet;

import com.facebook.drawee.view.SimpleDraweeView;

/**
 * The app's image view: a Fresco drawee (setImageURI loads and shows a URL). Subclasses read their
 * own attributes in {@link #init}, which every constructor calls.
 */
public class QiyiDraweeView extends SimpleDraweeView {

    public QiyiDraweeView(Context context) {
        super(context);
        init(context, null);
    }

    public QiyiDraweeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public QiyiDraweeView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    /**
     * attrs is null when the view is built from code with only a Context.
     */
    protected void init(Context context, AttributeSet attrs) {
    }
}
