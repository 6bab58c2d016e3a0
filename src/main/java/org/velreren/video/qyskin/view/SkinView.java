/*
 * A View whose background follows the active skin, chosen in order. First comes a named skin
 * bitmap when the skin holds it. Next comes a two-color gradient when both gradient keys are set
 * and both resolve to non-empty hex values. Otherwise it falls back to the skinBackgroundColor
 * key. initAttributes reads all keys and defaults from XML at construction. It is protected, as
 * are the fields, so subclasses can override it or read them.
 */
package org.velreren.video.qyskin.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;

import org.velreren.basecore.utils.ColorUtils;
import org.velreren.video.qyskin.R;
import org.velreren.video.qyskin.SkinManager;
import org.velreren.video.qyskin.SkinViewUtils;

public class SkinView extends View implements Skinnable {
    protected String skinBackgroundColor;
    protected String skinGradientStartColor;
    protected String skinGradientEndColor;
    protected String skinBackgroundImage;
    protected Drawable defaultBackgroundDrawable;
    /**
     * Set from XML with white as the fallback when the attribute is absent.
     */
    protected int defaultBackgroundColor;

    public SkinView(Context context) {
        super(context);
        // Null attrs leaves every key null and the default color white.
        initAttributes(context, null);
    }

    public SkinView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initAttributes(context, attrs);
    }

    public SkinView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initAttributes(context, attrs);
    }

    protected void initAttributes(Context context, AttributeSet attrs) {
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.SkinView);
        defaultBackgroundColor = a.getColor(R.styleable.SkinView_defaultBackgroundColor, Color.WHITE);
        defaultBackgroundDrawable = a.getDrawable(R.styleable.SkinView_defaultBackgroundDrawable);
        skinBackgroundColor = a.getString(R.styleable.SkinView_skinBackgroundColor);
        skinGradientStartColor = a.getString(R.styleable.SkinView_skinGradientStartColor);
        skinGradientEndColor = a.getString(R.styleable.SkinView_skinGradientEndColor);
        skinBackgroundImage = a.getString(R.styleable.SkinView_skinBackgroundImage);
        a.recycle();
    }

    @Override
    public void applySkin() {
        SkinManager skinManager = SkinManager.getInstance();
        if (skinManager.isSkinActive()) {
            // Checking getBitmap first means a key naming an image that the current skin lacks
            // falls through to the gradient or color branch.
            if (!TextUtils.isEmpty(skinBackgroundImage) && skinManager.getBitmap(skinBackgroundImage) != null) {
                SkinViewUtils.setViewBackgroundImage(this, skinBackgroundImage);
            } else if (!TextUtils.isEmpty(skinGradientStartColor) && !TextUtils.isEmpty(skinGradientEndColor)) {
                String startColor = skinManager.getColorHex(skinGradientStartColor);
                String endColor = skinManager.getColorHex(skinGradientEndColor);
                // Example: both keys set but the end key resolves to an empty hex string, so the
                // else branch applies the solid skinBackgroundColor instead.
                if (!TextUtils.isEmpty(startColor) && !TextUtils.isEmpty(endColor)) {
                    int[] colors = new int[]{ColorUtils.parseColor(startColor),
                            ColorUtils.parseColor(endColor)};
                    // The gradient runs from the start color to the end color.
                    Drawable drawable = SkinViewUtils.createGradientDrawable(colors[0], colors[1]);
                    setBackgroundDrawable(drawable);
                } else {
                    SkinViewUtils.setViewBackgroundColor(this, skinBackgroundColor);
                }
            } else {
                // Reached when no usable image exists and the gradient keys are incomplete, even
                // if skinBackgroundColor is null.
                SkinViewUtils.setViewBackgroundColor(this, skinBackgroundColor);
            }
        }
    }
}
