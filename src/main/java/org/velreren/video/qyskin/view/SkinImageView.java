/*
 * An ImageView that records, at construction, the name of a skin image and a default drawable from
 * its XML attributes, then on applySkin asks SkinViewUtils to load that named image. Each
 * constructor calls the parent first and then initAttributes, and applySkin changes the image only
 * while SkinManager reports an active skin.
 */
package org.velreren.video.qyskin.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

import org.velreren.video.qyskin.R;
import org.velreren.video.qyskin.SkinManager;
import org.velreren.video.qyskin.SkinViewUtils;

public class SkinImageView extends ImageView implements Skinnable {
    private String skinSrc;
    private Drawable defaultSrc;

    public SkinImageView(Context context) {
        super(context);
        // With no AttributeSet, obtainStyledAttributes finds no values, so skinSrc and defaultSrc
        // both end up null.
        initAttributes(context, null);
    }

    public SkinImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initAttributes(context, attrs);
    }

    public SkinImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initAttributes(context, attrs);
    }

    private void initAttributes(Context context, AttributeSet attrs) {
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.SkinImageView);
        skinSrc = a.getString(R.styleable.SkinImageView_skinSrc);
        defaultSrc = a.getDrawable(R.styleable.SkinImageView_defaultSrc);
        // Recycle only after both reads; the TypedArray must not be used afterwards.
        a.recycle();
    }

    @Override
    public void applySkin() {
        SkinManager skinManager = SkinManager.getInstance();
        // With no active skin the current image is left as it is, not reset to defaultSrc.
        if (skinManager.isSkinActive()) {
            SkinViewUtils.setImageViewImage(this, skinSrc);
        }
    }
}
