/*
 * bindData starts each bind by hiding the view and clearing its tag. It then either starts an
 * image load, or resets typeface, icons, single-line mode and gravity and dispatches on mark.type
 * to a protected bind method that subclasses can override. Image loads go through BitmapTarget,
 * which holds the view weakly and applies the bitmap only if the view's tag still equals the
 * loaded URL, sizing it by the screen width stored in placeholderId. The view becomes visible only
 * at the end of a text bind or when a bitmap arrives.
 */
package org.velreren.basecore.card.mark2;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.velreren.card.common.R;

import java.lang.ref.WeakReference;

import org.velreren.basecore.card.mark.MarkType;
import org.velreren.basecore.card.model3.BaseCardElement;
import org.velreren.basecore.card.entity.ChannelEntity;
import org.velreren.basecore.card.text.ResourceStrings;
import org.velreren.basecore.card.view.AbstractCardModel;
import org.velreren.basecore.card.view.AbstractCardModel.ViewHolder;
import org.velreren.basecore.image.ImageLoader.ImageLoadCallback;
import org.velreren.basecore.image.ImageLoader;
import org.velreren.basecore.utils.DimensionUtils;
import org.velreren.basecore.utils.StringUtils;
import org.velreren.pluginlibrary.utils.ResourceTool;

/**
 * A mark that shows the title as text styled by mark.type, or an image background loaded from
 * mark.img or mark.n when the title is empty.
 */
public class TextMark extends BaseMark<ChannelEntity> {

    /**
     * Opaque ARGB constants: accentColor styles bold text, greyColor styles icon text, and
     * pinkColor is NaviMark's default background.
     */
    protected static int accentColor = 0xFFFF6201;
    protected static int pinkColor = 0xFFFF4E00;
    protected static int greyColor = 0xFFB4B4B4;
    public TextView textView;

    public TextMark(MarkType t, boolean fromResource) {
        super(t, fromResource);
    }

    @Override
    public View createView(final Context context, ResourceTool res) {
        if (textView == null) {
            textView = new TextView(context);
        }
        return textView;
    }

    @Override
    public void bindData(final Context context, ResourceTool res, AbstractCardModel cardContext, ViewHolder holder, final BaseCardElement mark, ChannelEntity e,
            String blockId) {
        // Hiding first means that an empty title with no image source leaves the mark gone.
        textView.setVisibility(View.GONE);
        // Clearing the tag makes any load still pending from the previous bind fail BitmapTarget's
        // URL comparison.
        textView.setTag(null);

        if (mark.t == null || mark.t.equals("")) {
            textView.setPadding(0, 0, 0, 0);
            textView.setText("");
            String imageUrl = null;
            if (!StringUtils.isEmpty(mark.img)) {
                imageUrl = mark.img;
            } else if (!TextUtils.isEmpty(mark.n)) {
                imageUrl = ResourceStrings.resolveText(context, mark.n, flagged);
            }
            if (StringUtils.isEmpty(imageUrl)) {
                return;
            }
            // Set only while still 0, to the screen width in pixels; BitmapTarget reads it to
            // choose the scale.
            if (placeholderId == 0 && context != null) {
                placeholderId = context.getResources().getDisplayMetrics().widthPixels;
            }
            textView.setTag(imageUrl);
            // Each image bind starts a new load, with no local cache; the view stays hidden until
            // the callback succeeds.
            ImageLoader.load(context, imageUrl, new BitmapTarget(textView), true);

        } else {

            // Resets the view font
            if (textView.getTypeface() != Typeface.DEFAULT) {
                textView.setTypeface(Typeface.DEFAULT);
            }
            textView.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
            textView.setSingleLine(false);
            textView.setGravity(Gravity.TOP | Gravity.START);

            if (mark.type == 1) { //粗体文字
                bindBoldText(mark);
            } else if (mark.type == 3) { //单行文字，有边距
                bindSingleLine(mark, context, res);
            } else if (mark.type == 4) {
                bindIconText(mark);
            } else if (mark.type == 5) { //小号文字,按指定颜色填充
                bindSmallText(mark);
            } else {
                bindPlainText(mark, blockId);
            }

            textView.setVisibility(View.VISIBLE);
        }
    }

    protected void bindBoldText(final BaseCardElement mark) {
        // Sizes are in dp: 13 here, 11 for small and plain text, 9 for icon text; type 3 sets none
        // and keeps whatever size the view last had.
        textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 13);
        textView.setPadding(paddingHorizontal, paddingVertical, paddingHorizontal, paddingVertical);
        textView.setTextColor(accentColor);
        textView.setText(mark.t);
        if (textView.getTypeface() != Typeface.DEFAULT_BOLD) {
            textView.setTypeface(Typeface.DEFAULT_BOLD);
        }
    }

    protected void bindSingleLine(final BaseCardElement mark, Context context, ResourceTool res) {
        textView.setSingleLine();
        // Half the usual horizontal padding and no vertical padding; NaviMark adds its background
        // after this call.
        textView.setPadding(paddingHorizontal / 2, 0, paddingHorizontal / 2, 0);

        textView.setTextColor(Color.WHITE);
        textView.setText(mark.t);
    }

    protected void bindIconText(final BaseCardElement mark) {
        textView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.mark_qx, 0, 0, 0);
        textView.setCompoundDrawablePadding(10);
        textView.setPadding(paddingHorizontal, 0, paddingHorizontal, 0);
        textView.setTextColor(greyColor);
        textView.setSingleLine();
        // bindData resets gravity, compound drawables and single-line mode before each text bind,
        // so a reused view does not keep these from this call.
        textView.setGravity(Gravity.RIGHT | Gravity.BOTTOM);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 9);
        textView.setText(mark.t);
    }

    protected void bindSmallText(final BaseCardElement mark) {
        textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 11);
        textView.setPadding(paddingHorizontal, paddingVertical, paddingHorizontal, paddingVertical);

        // Colors come from the mark's t_color and t_bg through resolveId, falling back to the
        // defaults; this is the only text type in this class that sets a background.
        int textColor = resolveId(mark.t_color, defaultTextColor);
        textView.setBackgroundColor(resolveId(mark.t_bg, defaultBgColor));

        textView.setTextColor(textColor);
        textView.setText(mark.t);
    }

    protected void bindPlainText(final BaseCardElement mark, String blockId) {
        textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 11);
        textView.setPadding(paddingHorizontal, paddingVertical, paddingHorizontal, paddingVertical);
        textView.setTextColor(defaultTextColor);
        textView.setText(mark.t);
    }

    private static class BitmapTarget implements ImageLoadCallback {
        /**
         * Held weakly so that a pending load does not keep the view reachable after it is
         * discarded.
         */
        private WeakReference<TextView> viewRef;

        public BitmapTarget(TextView target) {
            this.viewRef = new WeakReference<TextView>(target);
        }

        @Override
        public void onLoadSuccess(Bitmap bitmap, String url) {
            TextView view = viewRef.get();
            // Drops the result when the view is gone, the URL is empty, or the view was rebound to
            // another URL or to text, which leaves the tag null.
            if (view == null || TextUtils.isEmpty(url)
                    || !url.equals(view.getTag())) {
                return;
            }
            Context context = view.getContext();
            Drawable drawable = new BitmapDrawable(bitmap);
            view.setBackgroundDrawable(drawable);
            if (view.getLayoutParams() instanceof RelativeLayout.LayoutParams) {
                RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) view.getLayoutParams();
                // Scale the bitmap down by the screen width
                if (placeholderId == 0) {
                    lp.width = bitmap.getWidth();
                    lp.height = bitmap.getHeight();
                } else if (placeholderId < 1080) {
                    lp.width = DimensionUtils.toPixels(context, bitmap.getWidth() / 2f);
                    lp.height = DimensionUtils.toPixels(context, bitmap.getHeight() / 2f);
                } else {
                    lp.width = DimensionUtils.toPixels(context, bitmap.getWidth() / 3f);
                    lp.height = DimensionUtils.toPixels(context, bitmap.getHeight() / 3f);
                }
                view.setLayoutParams(lp);
            }
            // Shown even when the params are not RelativeLayout ones and the size is left
            // unchanged.
            view.setVisibility(View.VISIBLE);
        }

        @Override
        public void onLoadError(int errorCode) {
            // Ignored
        }
    }
}
