/*
 * Draws an animated loading indicator by installing a LoadingDrawable as the view background.
 * Changing visibility starts or stops the drawable, so it only animates while the view is visible.
 */
package org.velreren.basecard.common.video.layer;

import android.content.Context;
import android.os.Build;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;

import org.velreren.basecore.uiutils.UIUtils;
import org.velreren.basecore.widget.drawable.LoadingDrawable;

public class CardVideoLoadingView extends View {

    private LoadingDrawable loadingDrawable;

    public CardVideoLoadingView(Context context) {
        this(context, null);
    }

    public CardVideoLoadingView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CardVideoLoadingView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        initDrawable();
    }

    private void initDrawable() {
        // Below Lollipop, the view is drawn with a software layer.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        }
        loadingDrawable = new LoadingDrawable();
        // One cycle lasts 1600 ms, and the stroke is 3 dp converted to pixels.
        loadingDrawable.setDuration(1600L);
        loadingDrawable.setStrokeWidth(UIUtils.dip2px(3.0F));
        setBackgroundDrawable(loadingDrawable);
    }

    public void startLoading() {
        // The null check lets this be called before initDrawable has run.
        if (loadingDrawable != null) {
            loadingDrawable.start();
        }
    }

    public void stopLoading() {
        // stop is called only while the drawable is running, so repeated hide calls have no
        // effect.
        if (loadingDrawable != null && loadingDrawable.isRunning()) {
            loadingDrawable.stop();
        }
    }

    @Override
    public void setVisibility(int visibility) {
        // The superclass is updated first, and then any visibility other than VISIBLE, including
        // INVISIBLE, stops the animation.
        super.setVisibility(visibility);
        if (visibility == View.VISIBLE) {
            startLoading();
        } else {
            stopLoading();
        }
    }
}
