/*
 * Renders a card mark as one TextView that shows either a styled title or, when the title is
 * empty, a remote image as its background. createView builds the view once per instance and fills
 * the shared static padding and minimum height that bindData later reads, so it has to run before
 * bindData. bindData tags the view with the image URL it wants. applyBackground runs either at
 * once from the static bitmap cache or later from the loader callback, acts only while the URL
 * still matches that tag, and sizes the view from the bitmap. Text marks end with applyTextSize.
 */
package org.velreren.basecore.card.mark2;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.velreren.card.common.R;

import java.util.HashMap;

import org.velreren.basecore.card.mark.MarkType;
import org.velreren.basecore.card.model.CardResourceUtil;
import org.velreren.basecore.card.model3.BaseCardElement;
import org.velreren.basecore.card.entity.ChannelEntity;
import org.velreren.basecore.card.view.AbstractCardModel;
import org.velreren.basecore.card.view.AbstractCardModel.ViewHolder;
import org.velreren.basecore.image.ImageLoader.ImageLoadCallback;
import org.velreren.basecore.image.ImageLoader;
import org.velreren.basecore.utils.DimensionUtils;
import org.velreren.basecore.utils.StringUtils;
import org.velreren.basecore.card.text.ResourceStrings;
import org.velreren.pluginlibrary.utils.ResourceTool;

public class MarkTextView extends BaseMark<ChannelEntity> {

    protected static int highlightColor = Color.parseColor("#ff5722");
    protected static int warnColor = Color.parseColor("#ffc107");
    protected static int maskColor = Color.parseColor("#57111111");
    /**
     * Stays 0 until the first three-character type 1 title computes it; like the two fields below,
     * it is static and shared by every instance.
     */
    static int paddingHorizontal2 = 0;

    static int paddingVertical2 = 0;

    static int minHeight = 0;

    public TextView textView;

    // Loaded mark bitmaps, keyed by image URL
    static HashMap<String, Bitmap> bitmapCache = new HashMap<String, Bitmap>();

    public MarkTextView(MarkType t, boolean fromResource) {
        super(t, fromResource);
    }

    @Override
    public View createView(final Context context, ResourceTool res) {
        if (textView == null) {
            textView = new TextView(context);
            textView.setGravity(Gravity.CENTER_VERTICAL);
            textView.setMaxLines(1);

            // A quarter of tinyMargin by right shift, e.g. 8 px gives 2 px; because the field is
            // static, each instance's first createView writes it again.
            paddingVertical2 = CardResourceUtil.tinyMargin >> 2;
            // Lower bound on the image height that applyBackground scales up to.
            minHeight = context.getResources().getDimensionPixelSize(R.dimen.card_mark_min_ht);
        }
        return textView;
    }

    @Override
    public void bindData(final Context context, ResourceTool res, AbstractCardModel cardContext, ViewHolder holder, final BaseCardElement mark, ChannelEntity e,
            String blockId) {
        // Clearing the tag first means an image load still pending from an earlier bind no longer
        // matches and is dropped by applyBackground.
        textView.setTag(null);
        // With no title, the mark is drawn as an image. mark.img wins over mark.n, which is
        // resolved to a URL first.
        if (mark.t == null || mark.t.equals("")) {
            textView.setPadding(0, 0, 0, 0);
            textView.setText("");
            String imageUrl = null;
            if (!StringUtils.isEmpty(mark.img)) {
                imageUrl = mark.img;
            } else if (!TextUtils.isEmpty(mark.n)) {
                imageUrl = ResourceStrings.resolveText(context, mark.n, flagged);
            }

            // With no image source the mark is hidden; it stays hidden until a later bind sets a
            // title or an image is applied.
            if (TextUtils.isEmpty(imageUrl)) {
                textView.setVisibility(View.GONE);
                return;
            }
            // Filled once, with the screen width in pixels, by the first image bind that has a
            // context.
            if (placeholderId == 0 && context != null) {
                placeholderId = context.getResources().getDisplayMetrics().widthPixels;
            }
            textView.setTag(imageUrl);

            // A missing or recycled cached bitmap starts a fresh load; otherwise the cached one is
            // applied right away, with no callback.
            Bitmap bitmap = bitmapCache.get(imageUrl);
            boolean loading = false;
            if (!TextUtils.isEmpty(imageUrl) && (bitmap == null || bitmap.isRecycled())) {
                loading = true;
                ImageLoader.load(context, imageUrl, new ImageLoadCallback() {
                    @Override
                    public void onLoadSuccess(Bitmap bitmap, String url) {
                        // The bitmap is applied first and cached after, so it is cached even when
                        // the tag check in applyBackground discards it.
                        applyBackground(context, bitmap, url);
                        bitmapCache.put(url, bitmap);
                    }
                }, true);

            }
            if (!loading) {
                applyBackground(context, bitmap, imageUrl);
            }
        } else {
            // Clears a left icon that an earlier type 4 bind may have left on this reused view.
            textView.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);

            // A three-character title gets its own padding and mixed text sizes in this branch.
            if (mark.type == 1) {
                CardResourceUtil.setTextSizeFromRes(textView, R.dimen.tx_card_12);

                // Three-character title: first two characters at 16dp, the last at 12dp
                if (mark.t.length() == 3) {
                    if (paddingHorizontal2 == 0) {
                        // Computed once from 15 and reused by all instances afterwards.
                        paddingHorizontal2 = CardResourceUtil.scaleValue(15);
                    }
                    textView.setPadding(paddingHorizontal2, paddingVertical2, paddingHorizontal2, paddingVertical2);
                    textView.setTextColor(highlightColor);

                    SpannableStringBuilder sp = new SpannableStringBuilder(mark.t);
                    // AbsoluteSizeSpan with dip set to true, so for a title like "ABC", characters
                    // 0 and 1 draw at 16 dp and character 2 at 12 dp, overriding the size set
                    // above.
                    sp.setSpan(new AbsoluteSizeSpan(16, true), 0, 2, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    sp.setSpan(new AbsoluteSizeSpan(12, true), 2, 3, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

                    textView.setText(sp);
                } else {
                    textView.setPadding(CardResourceUtil.tinyMargin, paddingVertical2, CardResourceUtil.tinyMargin, paddingVertical2);
                    textView.setTextColor(highlightColor);
                    textView.setText(mark.t);
                }
                textView.setBackgroundColor(defaultBgColor);

            } else if (mark.type == 3) {
                textView.setPadding(CardResourceUtil.tinyMargin, paddingVertical2, CardResourceUtil.tinyMargin, paddingVertical2);
                textView.setBackgroundColor(warnColor);

                textView.setTextColor(Color.WHITE);
                textView.setText(mark.t);

            } else if (mark.type == 4) {
                textView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.mark_qx, 0, 0, 0);
                // Gap between the icon and the text, in pixels.
                textView.setCompoundDrawablePadding(10);
                textView.setPadding(paddingHorizontal, 0, paddingHorizontal, 0);
                textView.setBackgroundColor(defaultBgColor);
                textView.setTextColor(maskColor);
                textView.setGravity(Gravity.CENTER_VERTICAL);
                textView.setText(mark.t);

            } else if (mark.type == 5) { //按指定颜色填充
                textView.setPadding(CardResourceUtil.tinyMargin, paddingVertical2, CardResourceUtil.tinyMargin, paddingVertical2);

                int textColor = resolveId(mark.t_color, defaultTextColor);
                int bgColor = resolveId(mark.t_bg, defaultBgColor);

                textView.setBackgroundColor(bgColor);
                textView.setTextColor(textColor);
                textView.setText(mark.t);
            } else {
                textView.setPadding(CardResourceUtil.tinyMargin, paddingVertical2, CardResourceUtil.tinyMargin, paddingVertical2);
                textView.setTextColor(defaultTextColor);
                textView.setText(mark.t);
                textView.setBackgroundColor(defaultBgColor);
            }

            textView.setVisibility(View.VISIBLE);
            // Runs after the type-specific styling, so a size supplied by the card model or by the
            // parent's tag replaces the type 1 size.
            applyTextSize(cardContext);
        }
    }

    /**
     * Returns with no change for a stale URL, a released view, or a null or zero-height bitmap;
     * the height check also keeps the aspect-ratio divisions below off zero.
     */
    private void applyBackground(Context context, Bitmap bitmap, String url) {
        if (textView == null || bitmap == null || bitmap.getHeight() <= 0 || url == null
                || !url.equals(textView.getTag())) {
            return;
        }
        textView.setBackgroundDrawable(new BitmapDrawable(bitmap));
        if (textView.getLayoutParams() instanceof RelativeLayout.LayoutParams) {
            RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) textView.getLayoutParams();
            int oldw = lp.width;
            int oldh = lp.height;

            // Half of the bitmap size, in dp
            lp.width = DimensionUtils.toPixels(context, bitmap.getWidth() / 2f);
            lp.height = DimensionUtils.toPixels(context, bitmap.getHeight() / 2f);
            // Max height is a fraction of the parent's height
            int maxHeight = 0;
            if (textView.getParent() != null) {
                View v = (View) textView.getParent();
                Object sizeObj = v.getTag(R.id.tag_id_mark_size);
                // The parent may store its own divisor under tag_id_mark_size; otherwise the limit
                // is a quarter of the parent's height.
                int div = 4;
                if (sizeObj != null) {
                    div = (Integer) sizeObj;
                }
                // Height comes from the laid-out size, then the measured size, then the layout
                // params; a negative params value such as MATCH_PARENT leaves ht at 0, and then no
                // maximum applies.
                int ht = 0;
                if (v.getHeight() > 0) {
                    ht = v.getHeight();
                } else if (v.getMeasuredHeight() > 0) {
                    ht = v.getMeasuredHeight();
                } else if (v.getLayoutParams() != null) {
                    ht = v.getLayoutParams().height;
                }
                if (ht > 0) {
                    maxHeight = ht / div;
                }
            }

            // Example: a 120x40 bitmap in a 400 px parent with div 4 gives maxHeight 100; if the
            // half-size height exceeds 100, width becomes 120*100/40 = 300 and height becomes 100.
            // A height below minHeight is scaled up the same way, keeping the aspect ratio.
            if (maxHeight > 0 && lp.height > maxHeight) {
                lp.width = (int) (bitmap.getWidth() * maxHeight * 1f / bitmap.getHeight());
                lp.height = maxHeight;
            } else if (lp.height < minHeight) {
                lp.width = (int) (bitmap.getWidth() * minHeight * 1f / bitmap.getHeight());
                lp.height = minHeight;
            }
            // setLayoutParams is called only when both dimensions differ from their earlier
            // values.
            if (lp.width != oldw && lp.height != oldh) {
                textView.setLayoutParams(lp);
            }
        }

        // Reached for every valid bitmap, including views whose params are not RelativeLayout ones
        // and so keep their size.
        textView.setVisibility(View.VISIBLE);
    }


    /**
     * Picks a text-size resource id. With a card model, its value is used only if positive;
     * otherwise the id comes from the parent's card_mark_text_size_key tag. That path casts and
     * reads the parent, so the view must already be attached to a ViewGroup.
     */
    private void applyTextSize(AbstractCardModel cardContext) {
        // Sets text size if required text size exists
        if (cardContext != null) {
            int textSize = cardContext.getMarkTextSizeRes();
            if (textSize > 0) {
                CardResourceUtil.setTextSizeFromRes(textView, textSize);
            }
        } else {
            ViewGroup parent = (ViewGroup) textView.getParent();
            Object sizeValue = parent.getTag(R.id.card_mark_text_size_key);
            if (sizeValue != null) {
                int textSize = (int) sizeValue;
                CardResourceUtil.setTextSizeFromRes(textView, textSize);
            }
        }
    }
}
