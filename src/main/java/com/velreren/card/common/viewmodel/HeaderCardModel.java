/*
 * Binds a card's header row: an optional icon sized from icon_type and icon_size, a title and
 * subtitle that hide when empty, an optional operation link on the right, and a background colour.
 * bindData reads cardInfo from the base model, fills icon and texts, then calls bindOperation and
 * finally bindBackground. bindBackground must run last because bindData may first paint the row
 * white and reset bgColor, and the fixed colour from bindBackground is then seen as a change and
 * painted over it. The nested ViewHolder looks up the views once. Its operationState remembers
 * which operation style those views carry, so style changes run only when the mode switches.
 */
package com.velreren.card.common.viewmodel;

import android.content.Context;
import android.content.res.ColorStateList;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.airbnb.lottie.LottieAnimationView;

import java.math.BigDecimal;

import org.velreren.basecard.common.util.CollectionUtils;
import org.velreren.basecore.card.channel.CardChannelListener;
import org.velreren.basecore.card.model.Card;
import org.velreren.basecore.card.model.CardPage;
import org.velreren.basecore.card.entity.ChannelEntity;
import org.velreren.basecore.card.model3.RichText.ExtraInfo;
import org.velreren.basecore.card.view.AbstractCardModel;
import org.velreren.basecore.card.view.CardNameModel;
import org.velreren.basecore.feature.CardFeatureFlags;
import org.velreren.basecore.image.ImageLoader;
import org.velreren.basecore.utils.ColorUtils;
import org.velreren.basecore.widget.QiyiDraweeView;
import org.velreren.pluginlibrary.utils.ResourceTool;

public class HeaderCardModel extends CardNameModel<HeaderCardModel.ViewHolder> {

    /**
     * Last colour that setBackgroundIfChanged applied for this model; 0 means none has been
     * applied since the row was painted white.
     */
    int bgColor ;
    /**
     * Gates bindOperation: when false the whole operation layout is hidden.
     */
    protected boolean showOperation ;
    /**
     * Selects the operation text source in bindOperation: 1 and 4 use click_event.txt, 2 the first
     * meta text, 3 a single space; any other value leaves no text.
     */
    private int operationType ;
    /**
     * Together with show_type 113 and subshow_type 26, makes the operation click carry the extras
     * from buildClickBundle.
     */
    private boolean playExtraEnabled;
    /**
     * Loaded from the card_operation_text colour resource on the first bind that has card data,
     * then reused by later binds.
     */
    private ColorStateList operationTextColor;

    @Override
    public int getViewType() {
        // With the header style flag on, the base class picks the type through computeShowType;
        // otherwise every header shares type 7.
        return CardFeatureFlags.isHeaderStyleEnabled()? computeShowType() : 7;
    }

    @Override
    public View createView(ViewGroup parent, ResourceTool pluginInstaller) {
        return inflateView(parent, pluginInstaller, "card_header");
    }

    @Override
    protected LottieAnimationView createDividerView(ViewHolder ViewHolder, ResourceTool pluginInstaller) {
        // Returns the Lottie view with id lottieView from the row, or null when the holder or its
        // item view is missing, so callers must handle null.
        return ViewHolder != null && ViewHolder.itemView != null ?
                (LottieAnimationView) ViewHolder.itemView.
                        findViewById(pluginInstaller.getIdResId("lottieView")): null;
    }

    @Override
    protected void onFirstBind(Context context) {
        super.onFirstBind(context);
        // Both flags are set after the base first bind, so this header ends with top and bottom
        // padding disabled whatever the base set.
        bottomPaddingDisabled = true;
        topPaddingDisabled = true;
    }

    @Override
    public void bindData(Context context, ViewHolder viewHolder, ResourceTool pluginInstaller, CardChannelListener listener) {
        super.bindData(context, viewHolder, pluginInstaller, listener);
        if (cardInfo != null) {

            if (operationTextColor == null) {
                operationTextColor = context.getResources().getColorStateList(pluginInstaller
                        .getColorResId("card_operation_text"));
            }

            // The bigger icon wins when present; for example icon "a" with icon_bigger "b" loads
            // "b", and with both empty the icon view is hidden.
            String uri = cardInfo.icon ;
            if (!TextUtils.isEmpty(cardInfo.icon_bigger)) {
                uri = cardInfo.icon_bigger ;
            }
            if (!TextUtils.isEmpty(uri)) {

                String icon_type = cardInfo.icon_type ;
                String icon_size = cardInfo.icon_size ;
                // The cast requires the icon to sit in a RelativeLayout; the computed size is
                // written back before the URL is handed to ImageLoader through the view's tag.
                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) viewHolder.iconView.getLayoutParams();
                applyIconSize(context, layoutParams, icon_type, icon_size);
                viewHolder.iconView.setLayoutParams(layoutParams);
                viewHolder.iconView.setTag(uri) ;
                ImageLoader.load(viewHolder.iconView);
                viewHolder.iconView.setVisibility(View.VISIBLE);
            }
            else {
                viewHolder.iconView.setVisibility(View.GONE);
            }
            String title = cardInfo.card_name ;
            String subTitle = cardInfo.subname ;

            // The wrapper layout is hidden only when both texts are empty, so one non-empty text
            // keeps it shown.
            if (TextUtils.isEmpty(title) && TextUtils.isEmpty(subTitle)) {
                viewHolder.titleLayout.setVisibility(View.GONE);
            }
            else {
                viewHolder.titleLayout.setVisibility(View.VISIBLE);
            }
            CardPage page = cardInfo.card.page ;
            // These four page types enlarge the title to 16sp; other pages keep whatever size the
            // view already has.
            if ("search".equals(page.page_t)
                    || "prevue_info".equals(page.page_t)
                    || "star_info".equals(page.page_t)
                    || "play_list".equals(page.page_t)) {
                viewHolder.titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
            }
            if (!TextUtils.isEmpty(title)) {
                viewHolder.titleView.setText(cardInfo.card_name);
                viewHolder.titleView.setVisibility(View.VISIBLE);
                applyNameColor(viewHolder.titleView);
            } else {
                viewHolder.titleView.setVisibility(View.GONE);
            }
            if (!TextUtils.isEmpty(subTitle)) {
                viewHolder.subTitleView.setText(cardInfo.subname);
                viewHolder.subTitleView.setVisibility(View.VISIBLE);
                // When a title is shown the subtitle is limited to one ellipsized line; a subtitle
                // alone keeps its layout settings.
                if (!TextUtils.isEmpty(title)) {
                    viewHolder.subTitleView.setSingleLine(true);
                    viewHolder.subTitleView.setEllipsize(TextUtils.TruncateAt.END);
                }
            } else {
                viewHolder.subTitleView.setVisibility(View.GONE);
            }

            bindOperation(context, viewHolder);

            // Without a styled name colour the row is painted white and bgColor is reset to 0, so
            // the fixed colour chosen in bindBackground counts as a change and is painted over the
            // white.
            if (cardInfo.card.style == null || cardInfo.card.style.card_name_color == 0) {
                viewHolder.itemView.setBackgroundResource(pluginInstaller.getColorResId("color_white"));
                bgColor = 0;
            }

            bindBackground(context, viewHolder, pluginInstaller, listener);
        }
    }

    /**
     * Builds the extras attached to the operation click; for label "x" it holds CLICK_PTYPE "x"
     * and s_ptype "1-x-4".
     */
    private Bundle buildClickBundle() {
        Bundle extra = new Bundle();
        extra.putString("CLICK_PTYPE", label);
        extra.putString("s_ptype", "1-" + label + "-4");
        return extra;
    }

    /**
     * Sets the icon size in pixels from icon_type (scale factors "x:y") and icon_size (base width
     * and height "w:h"); nothing changes when icon_type is empty. Each string must hold two
     * numbers around a colon, otherwise parsing throws. Scale times base is truncated to an int,
     * halved, then converted as dp. Example at density 2 with icon_type "2:1" and no icon_size:
     * the base is 24dp = 48, giving 96 by 48, halved to 48dp by 24dp, which is 96 by 48 pixels.
     * With icon_size "60:40" and icon_type "1:1" the icon is 30dp by 20dp.
     */
    protected void applyIconSize(Context context, ViewGroup.LayoutParams layoutParams, String icon_type, String icon_size) {
        if (context != null && layoutParams != null && !TextUtils.isEmpty(icon_type)) {
            float sideHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 24, context.getResources().getDisplayMetrics());
            float sideWidth = sideHeight;
            float scaleX = 1;
            float scaleY = 1;
            if (!TextUtils.isEmpty(icon_size)) {
                String[] sizes = icon_size.split(":");
                sideWidth = Float.parseFloat(sizes[0]);
                sideHeight = Float.parseFloat(sizes[1]);
            }

            if (!TextUtils.isEmpty(icon_type)) {
                String[] scales = icon_type.split(":");
                scaleX = Float.parseFloat(scales[0]);
                scaleY = Float.parseFloat(scales[1]);
            }
            // BigDecimal multiplies the float values widened to double, and intValue drops the
            // fraction, so 1.5 times 25 gives 37.
            int width = BigDecimal.valueOf(scaleX).multiply(BigDecimal.valueOf(sideWidth)).intValue();
            int height = BigDecimal.valueOf(scaleY).multiply(BigDecimal.valueOf(sideHeight)).intValue();

            layoutParams.width = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, width / 2.f, context.getResources().getDisplayMetrics());
            layoutParams.height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, height / 2.f, context.getResources().getDisplayMetrics());
        }
    }

    /**
     * Fills the operation area from the first item of item_list, which must exist whenever
     * showOperation is true.
     */
    protected void bindOperation(Context context, ViewHolder viewHolder) {
        if (showOperation) {
            ChannelEntity channelEntity = cardInfo.item_list.get(0);
            String text = null;
            if (operationType == 1) { // 直接使用operation的text
                text = channelEntity.click_event.txt;

                // operationState records the mode last applied to this recycled holder, so the
                // drawable and padding clearing for mode 2 runs only when switching into it.
                if (viewHolder.operationState != 1) {
                    viewHolder.operationState = 1;
                }
            } else if (operationType == 2) { // 使用meta的text
                text = channelEntity.meta.get(0).text;
                if (viewHolder.operationState != 2) {
                    viewHolder.operationView.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                    viewHolder.operationView.setPadding(0, 0, 0, 0);
                    viewHolder.operationState = 2;
                }
            } else if (operationType == 3) { // 不显示文本, 但是显示Icon
                text = " "; // It seems that A nonempty string should be used otherwise mark view will be hidden.
                if (viewHolder.operationState != 3) {
                    viewHolder.operationState = 3;
                }
            } else if (operationType == 4) {
                text = channelEntity.click_event.txt;

                if (viewHolder.operationState != 4) {
                    viewHolder.operationState = 4;
                }
            }
            if (!TextUtils.isEmpty(text)) {
                viewHolder.operationView.setText(text);
                applyOperationColor(viewHolder, channelEntity);
                if (viewHolder.operationMarkView != null) {
                    // The mark view is shown only for types 1 and 3; types 2 and 4 hide it.
                    if (operationType != 2 && operationType != 4) {
                        viewHolder.operationMarkView.setVisibility(View.VISIBLE);
                    } else {
                        viewHolder.operationMarkView.setVisibility(View.GONE);
                    }
                }
                viewHolder.operationView.setVisibility(View.VISIBLE);
                // Only with playExtraEnabled on a show_type 113, subshow_type 26 card does the
                // click carry the extra bundle.
                if (playExtraEnabled && getCardEntity().show_type == 113 && getCardEntity().subshow_type == 26) {
                    viewHolder.setClickDataWithExtra(viewHolder.operationLayout, getItemOfTypeOne(0), buildClickBundle());
                } else {
                    viewHolder.setClickData(viewHolder.operationLayout, getItemOfTypeOne(0));
                }
            } else {
                if (viewHolder.operationMarkView != null) {
                    viewHolder.operationMarkView.setVisibility(View.GONE);
                }
                viewHolder.operationView.setVisibility(View.GONE);
            }

            String iconUrl = null;
            // Type 4 prefers the image in the first meta's extra; every other type, or type 4
            // without that image, falls back to the item's own img.
            if (operationType == 4 && channelEntity.meta != null && !CollectionUtils.isEmpty(channelEntity.meta) && channelEntity.meta.get(0).extra != null
                    && !TextUtils.isEmpty(channelEntity.meta.get(0).extra.img)) {
                iconUrl = channelEntity.meta.get(0).extra.img;
            } else {
                iconUrl = cardInfo.item_list.get(0).img;
            }
            if (!TextUtils.isEmpty(iconUrl)) {
                viewHolder.operationIconView.setTag(iconUrl);
                ImageLoader.load(viewHolder.operationIconView);
                viewHolder.operationIconView.setVisibility(View.VISIBLE);
                // A visible icon limits the text to 8 ems to leave room beside it; without one the
                // text may take 16 ems.
                viewHolder.setClickData(viewHolder.operationLayout, getItemOfTypeOne(0));
                viewHolder.operationView.setMaxEms(8);
            } else {
                viewHolder.operationView.setMaxEms(16);
                viewHolder.operationIconView.setVisibility(View.GONE);
            }

            // The layout hides only when there is neither icon nor text, so an icon alone still
            // shows it.
            if (TextUtils.isEmpty(iconUrl) && TextUtils.isEmpty(text)) {
                viewHolder.operationLayout.setVisibility(View.GONE);
            } else {
                viewHolder.operationLayout.setVisibility(View.VISIBLE);
            }
        } else {
            viewHolder.operationLayout.setVisibility(View.GONE);
        }
    }

    /**
     * The shared colour is set only when the view does not already hold that same ColorStateList
     * instance. A colour in the first meta's extra then overrides it, and a parsed value of 0
     * counts as no colour.
     */
    private void applyOperationColor(ViewHolder viewHolder, ChannelEntity channelEntity) {
        if (operationTextColor != null && viewHolder.operationView.getTextColors() != operationTextColor) {
            viewHolder.operationView.setTextColor(operationTextColor);
        }

        if (channelEntity != null && !CollectionUtils.isEmpty(channelEntity.meta)) {
            ExtraInfo extraInfo = channelEntity.meta.get(0).extra;
            if (extraInfo != null && extraInfo.color != null) {
                int rgb = ColorUtils.parseColor(extraInfo.color);

                if (rgb != 0) {
                    viewHolder.operationView.setTextColor(rgb);
                }
            }
        }
    }

    @Override
    public AbstractCardModel.ViewHolder createViewHolder(View view, ResourceTool pluginInstaller) {
        return new ViewHolder(view, pluginInstaller);
    }

    @Override
    protected void bindBackground(Context context, ViewHolder viewHolder, ResourceTool pluginInstaller, CardChannelListener listener) {
        // With the flag off, a styled name colour takes the Card bg_color, applied only when
        // itemData is a Card. Otherwise the colour is fixed by show_type and subshow_type. With
        // the flag on, the base class decides.
        if (!CardFeatureFlags.isBackgroundStyleEnabled()) {
            if (cardInfo.card.style != null && cardInfo.card.style.card_name_color != 0) {
                if (itemData instanceof Card) {
                    Card tempCard = (Card) itemData;
                    viewHolder.itemView.setBackgroundColor(tempCard.style.bg_color);
                }
            } else {
                Card card = cardInfo.card;
                if (card.show_type == 115 && card.subshow_type == 5) {
                    setBackgroundIfChanged(viewHolder.itemView, 0xfff0f0f0);
                } else if (card.show_type == 213) {
                    setBackgroundIfChanged(viewHolder.itemView, 0xFF1C1C1C);
                } else {
                    setBackgroundIfChanged(viewHolder.itemView, 0xFF141414);
                }
            }
        } else {
            super.bindBackground(context, viewHolder, pluginInstaller, listener);
        }
    }

    /**
     * Compares against bgColor, so repeated binds with the same colour do not set the background
     * again.
     */
    private void setBackgroundIfChanged(View itemView, int color) {
        if (color != bgColor) {
            bgColor = color;
            itemView.setBackgroundColor(bgColor);
        }
    }

    /**
     * Looks up the header views by resource name once per inflated row; bindOperation null-checks
     * operationMarkView, so layouts without it still bind.
     */
    public static class ViewHolder extends AbstractCardModel.ViewHolder {
        protected ImageView iconView;
        // 由于不同的地方，不同样式的title以及subject的高度可能会不同，所以这里公用的布局把两个都写在了里面，
        // 切会根据不同地方显示不一样的样式，这里就出现了title 和 subtitle中有一个不会显示，这个时候就要对一个位置进行调整
        // 在外层包装了一层layout，方便后续操作
        private View titleLayout;
        TextView titleView;
        TextView subTitleView;
        protected ImageView operationIconView;
        protected TextView operationView;
        protected QiyiDraweeView operationMarkView;
        protected RelativeLayout operationLayout;
        /**
         * Operation mode last applied to these views, 0 before any; bindOperation compares it so
         * one-time style changes run only on a mode switch.
         */
        private int operationState ;

        public ViewHolder(View itemView, ResourceTool pluginInstaller) {
            super(itemView, pluginInstaller);
            iconView = (ImageView) findView("card_top_banner_icon");
            titleView = (TextView) findView("card_top_banner_title");
            subTitleView = (TextView) findView("card_top_banner_sub_name");
            operationIconView = (ImageView) findView("card_top_banner_operation_icon");
            operationView = (TextView) findView("card_top_banner_operation");
            titleLayout = (View) findView("card_top_banner_title_layout");
            operationMarkView = (QiyiDraweeView) findView("card_top_banner_operation_mark");
            operationLayout = (RelativeLayout) findView("card_top_banner_operation_layout");
        }
    }
}
