/*
 * A plain View used as a status-bar backdrop whose background follows the active skin's
 * topBarBgColor, with the app's title_bar_bg_color resource as fallback. The skin's raw
 * blackStatusBar value picks a dark status-bar font, which on Android M and later is applied
 * through StatusBarHelper when the view sits in an Activity. Before M, a dark request keeps the
 * default color instead of the skin color. Nothing changes while no skin is active.
 */
package org.velreren.video.qyskin.view;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.View;

import org.velreren.basecore.uiutils.StatusBarHelper;
import org.velreren.basecore.utils.ColorUtils;
import org.velreren.video.qyskin.R;
import org.velreren.video.qyskin.SkinManager;

public class SkinStatusBar extends View implements Skinnable {
    public SkinStatusBar(Context context) {
        super(context);
        initBar(context);
    }

    public SkinStatusBar(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initBar(context);
    }

    public SkinStatusBar(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initBar(context);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public SkinStatusBar(Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initBar(context);
    }

    /**
     * Empty hook that every constructor calls after the parent constructor; subclasses can
     * override it for setup.
     */
    protected void initBar(Context context) {
    }

    @Override
    public void applySkin() {
        SkinManager skinManager=SkinManager.getInstance();
        if(skinManager.isSkinActive()){
            String skinColor=skinManager.getColorHex("topBarBgColor");
            int defaultColor= ContextCompat.getColor(getContext(), R.color.title_bar_bg_color);
            // Only the exact raw value "1" means dark; "0", an empty string or null all give
            // false, because equals is called on the literal.
            boolean isDark= "1".equals(skinManager.getColorRaw("blackStatusBar"));
            if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.M){
                // defaultColor is handed to parseColor as the fallback for the skin color string.
                setBackgroundColor(ColorUtils.parseColor(skinColor, defaultColor));
                setDarkStatusBar(isDark);
            }else{
                // Before M a dark request uses the default color instead of the skin color; no
                // font change is attempted.
                if(isDark){
                    setBackgroundColor(defaultColor);
                }else{
                    setBackgroundColor(ColorUtils.parseColor(skinColor, defaultColor));
                }
            }
        }
    }

    protected void setDarkStatusBar(boolean darkStatusBar){
        // If the view was inflated with a non-Activity context, such as a ContextWrapper, the font
        // change is skipped.
        if(getContext() instanceof Activity){
            StatusBarHelper.with((Activity)getContext()).setDarkFont(darkStatusBar);
        }
    }
}
