/*
 * A TextView that records a skin color key and a default color from its XML attributes and, on
 * applySkin, passes both to SkinViewUtils while SkinManager reports an active skin. Every
 * constructor runs the parent first and then initAttributes, so the fields are set before
 * applySkin can be called.
 */
package org.velreren.video.qyskin.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.util.AttributeSet;
import android.widget.TextView;

import org.velreren.video.qyskin.R;
import org.velreren.video.qyskin.SkinManager;
import org.velreren.video.qyskin.SkinViewUtils;

public class SkinTextView extends TextView implements Skinnable {
    private String skinColor;
    /**
     * White is both this initial value and the fallback when the layout omits defaultColor.
     */
    private int defaultColor = Color.WHITE;

    public SkinTextView(Context context) {
        super(context);
        // Null attrs means no values are found: skinColor becomes null and defaultColor white.
        initAttributes(context, null);
    }

    public SkinTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initAttributes(context, attrs);
    }

    public SkinTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initAttributes(context, attrs);
    }

    private void initAttributes(Context context, AttributeSet attrs) {
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.SkinTextView);
        skinColor = a.getString(R.styleable.SkinTextView_skinColor);
        defaultColor = a.getColor(R.styleable.SkinTextView_defaultColor, Color.WHITE);
        a.recycle();
    }

    @Override
    public void applySkin() {
        SkinManager skinManager = SkinManager.getInstance();
        if (skinManager.isSkinActive()) {
            // The default color travels with the key so the utility has a color when the key does
            // not resolve.
            SkinViewUtils.setTextViewColor(this, skinColor, defaultColor);
        }
    }
}
