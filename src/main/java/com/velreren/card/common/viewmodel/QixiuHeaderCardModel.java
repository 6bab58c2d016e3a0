/*
 * Binds a header row with an icon scaled from icon_type, a title and subtitle, and an optional
 * operation link made of text, mark and image. bindData reads cardInfo from the base model and
 * fills the icon, the texts and the operation in that order, then hands the background to the base
 * class. The ViewHolder snapshots the operation view's drawables and padding when it is created.
 * Its operationState tracks which operation style the recycled views carry. Mode 2 strips those
 * drawables and changes the padding, so leaving mode 2 restores the snapshot.
 */
package com.velreren.card.common.viewmodel;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.math.BigDecimal;

import org.velreren.basecore.card.channel.CardChannelListener;
import org.velreren.basecore.card.entity.ChannelEntity;
import org.velreren.basecore.card.view.AbstractCardModel;
import org.velreren.basecore.card.view.CardNameModel;
import org.velreren.basecore.image.ImageLoader;
import org.velreren.basecore.utils.DimensionUtils;
import org.velreren.basecore.utils.StringUtils;
import org.velreren.pluginlibrary.utils.ResourceTool;

public class QixiuHeaderCardModel extends CardNameModel<QixiuHeaderCardModel.ViewHolder> {

    private boolean showOperation ;
    /**
     * 1 uses click_event.txt, 2 the first meta text, 3 a single space; other values give no text.
     */
    private int operationType ;

    @Override
    public int getViewType() {
        return 9;
    }

    @Override
    public View createView(ViewGroup parent, ResourceTool pluginInstaller) {
        return inflateView(parent, pluginInstaller, "card_header_qx");
    }

    @Override
    public void bindData(Context context, ViewHolder viewHolder, ResourceTool pluginInstaller, CardChannelListener listener) {
        super.bindData(context, viewHolder, pluginInstaller, listener);
        if (cardInfo != null) {
            // The icon is sized before its URL is handed to ImageLoader through the tag; with no
            // icon URL the view is hidden.
            if (!StringUtils.isEmpty(cardInfo.icon)) {

                String icon_type = cardInfo.icon_type;
                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) viewHolder.iconView.getLayoutParams();
                DisplayMetrics dm = context.getResources().getDisplayMetrics();
                // Without icon_type the icon is a 25dp square.
                if (StringUtils.isEmpty(icon_type)) {
                    int sideLength = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 25, dm);

                    layoutParams.width = sideLength;
                    layoutParams.height = sideLength;
                }
                else {
                    // icon_type needs two parts around a colon; each is parsed with 1.0 as the
                    // fallback. Each scale times 25 is truncated to an int dp value, so "1.5:2"
                    // gives 37dp by 50dp.
                    String[] sizes = icon_type.split(":");
                    float scaleX = StringUtils.parseFloatOr(sizes[0], 1.0f);
                    float scaleY = StringUtils.parseFloatOr(sizes[1], 1.0f);

                    layoutParams.width = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, BigDecimal.valueOf(25).multiply(BigDecimal.valueOf(scaleX)).intValue(), dm);
                    layoutParams.height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, BigDecimal.valueOf(25).multiply(BigDecimal.valueOf(scaleY)).intValue(), dm);
                }

                viewHolder.iconView.setLayoutParams(layoutParams);
                viewHolder.iconView.setTag(cardInfo.icon) ;
                ImageLoader.load(viewHolder.iconView);
                viewHolder.iconView.setVisibility(View.VISIBLE);
            }
            else {
                viewHolder.iconView.setVisibility(View.GONE);
            }
            String title = cardInfo.card_name ;
            String subTitle = cardInfo.subname ;
            // The wrapper layout hides only when both title and subtitle are empty.
            if (StringUtils.isEmpty(title) && StringUtils.isEmpty(subTitle)) {
                viewHolder.titleLayout.setVisibility(View.GONE);
            }
            else {
                viewHolder.titleLayout.setVisibility(View.VISIBLE);
            }
            if (!StringUtils.isEmpty(title)) {
                viewHolder.titleView.setText(cardInfo.card_name);
                viewHolder.titleView.setVisibility(View.VISIBLE);
                applyNameColor(viewHolder.titleView);
            } else {
                viewHolder.titleView.setVisibility(View.GONE);
            }
            if (!StringUtils.isEmpty(subTitle)) {
                viewHolder.subTitleView.setText(cardInfo.subname);
                viewHolder.subTitleView.setVisibility(View.VISIBLE);
                // Single-line ellipsis applies only when a title is shown beside the subtitle.
                if(!StringUtils.isEmpty(title)){
                    viewHolder.subTitleView.setSingleLine(true);
                    viewHolder.subTitleView.setEllipsize(TextUtils.TruncateAt.END);
                }
            } else {
                viewHolder.subTitleView.setVisibility(View.GONE);
            }


            // The first item of item_list must exist whenever showOperation is true.
            if (showOperation) {
                ChannelEntity channelEntity = cardInfo.item_list.get(0);
                String text = null;
                if (operationType == 1) { // 直接使用operation的text
                    text = channelEntity.click_event.txt;

                    // Leaving mode 2 puts back the drawables and padding captured in the holder,
                    // because mode 2 removed them.
                    if (viewHolder.operationState != 1) {
                        if (viewHolder.operationState == 2) {
                            viewHolder.restoreOperationStyle();
                        }
                        viewHolder.operationState = 1;
                    }
                }
                else if (operationType == 2) { // 使用meta的text
                    text = channelEntity.meta.get(0).text;
                    if (viewHolder.operationState != 2) {
                        // Mode 2 drops the compound drawables and keeps only 8dp right padding;
                        // this runs once, on entering the mode.
                        viewHolder.operationView.setCompoundDrawablesWithIntrinsicBounds(0,0,0,0);
                        viewHolder.operationView.setPadding(0, 0, DimensionUtils.dp2px(context, 8), 0);
                        viewHolder.operationState = 2;
                    }
                }
                else if (operationType == 3) { // 不显示文本, 但是显示Icon
                    text = " "; // It seems that A nonempty string should be used otherwise mark view will be hidden.
                    if (viewHolder.operationState != 3) {
                        if (viewHolder.operationState == 2) {
                            viewHolder.restoreOperationStyle();
                        }
                        viewHolder.operationState = 3;
                    }
                }
                // Here the mark view is shown whenever there is text, including the single space
                // of mode 3; with no text both it and the text view are hidden.
                if (!TextUtils.isEmpty(text)) {
                    viewHolder.operationView.setText(text);
                    if (viewHolder.operationMarkView != null) {
                        viewHolder.operationMarkView.setVisibility(View.VISIBLE);
                    }
                    viewHolder.operationView.setVisibility(View.VISIBLE);
                    viewHolder.setClickData(viewHolder.operationLayout, getItemOfTypeOne(0));
                }
                else {
                    if (viewHolder.operationMarkView != null) {
                        viewHolder.operationMarkView.setVisibility(View.GONE);
                    }
                    viewHolder.operationView.setVisibility(View.GONE);
                }

                // The operation image always comes from the item's img here; a visible image
                // limits the text to 8 ems, otherwise 16.
                String iconUrl = cardInfo.item_list.get(0).img ;

                if (!StringUtils.isNullOrEmpty(iconUrl)) {
                    viewHolder.operationIconView.setTag(iconUrl);
                    ImageLoader.load(viewHolder.operationIconView);
                    viewHolder.operationIconView.setVisibility(View.VISIBLE);
                    // Click data is set again when an image shows, so the layout stays clickable
                    // even with no text.
                    viewHolder.setClickData(viewHolder.operationLayout, getItemOfTypeOne(0));
                    viewHolder.operationView.setMaxEms(8);
                }
                else {
                    viewHolder.operationView.setMaxEms(16);
                    viewHolder.operationIconView.setVisibility(View.GONE);
                }
            }
            else {
                // Only the three parts are hidden; operationLayout itself keeps its visibility.
                viewHolder.operationView.setVisibility(View.GONE);
                if (viewHolder.operationMarkView != null) {
                    viewHolder.operationMarkView.setVisibility(View.GONE);
                }
                viewHolder.operationIconView.setVisibility(View.GONE);
            }

            // The background is left to the base class once all views are set.
            bindBackground(context, viewHolder, pluginInstaller, listener);
        }
    }

    @Override
    public AbstractCardModel.ViewHolder createViewHolder(View view, ResourceTool pluginInstaller) {
        return new ViewHolder(view, pluginInstaller);
    }

    /**
     * Finds the header views by resource name; operationMarkView is a TextView here and is
     * null-checked before use.
     */
    public static class ViewHolder extends AbstractCardModel.ViewHolder {
        ImageView iconView ;
        // 由于不同的地方，不同样式的title以及subject的高度可能会不同，所以这里公用的布局把两个都写在了里面，
        // 切会根据不同地方显示不一样的样式，这里就出现了title 和 subtitle中有一个不会显示，这个时候就要对一个位置进行调整
        // 在外层包装了一层layout，方便后续操作
        View titleLayout ;
        TextView titleView ;
        TextView subTitleView ;
        ImageView operationIconView ;
        TextView operationView ;
        TextView operationMarkView ;
        View operationLayout;
        /**
         * Operation mode last applied to these views, 0 before the first bind; it decides when
         * restoreOperationStyle runs.
         */
        int operationState ;
        private Drawable[] operationDrawables ;
        private int[] operationPadding ;

        public ViewHolder(View itemView, ResourceTool pluginInstaller) {
            super(itemView, pluginInstaller);
            iconView = (ImageView) findView("card_top_banner_icon");
            titleView = (TextView) findView("card_top_banner_title");
            subTitleView = (TextView) findView("card_top_banner_sub_name");
            operationIconView = (ImageView) findView("card_top_banner_operation_icon");
            operationView = (TextView) findView("card_top_banner_operation");
            // Captured before any bind changes the view, so it holds the layout's own drawables
            // and padding.
            operationDrawables = operationView.getCompoundDrawables();
            operationPadding = new int[] {operationView.getPaddingLeft(), operationView.getPaddingTop(),
                    operationView.getPaddingRight(), operationView.getPaddingBottom()};
            titleLayout = (View) findView("card_top_banner_title_layout");
            operationMarkView = (TextView) findView("card_top_banner_operation_mark");
            operationLayout = (View) findView("card_top_banner_operation_layout");
        }

        /**
         * setCompoundDrawables uses the bounds the captured drawables already hold, then the
         * captured padding is reapplied.
         */
        private void restoreOperationStyle() {
            operationView.setCompoundDrawables(operationDrawables[0], operationDrawables[1],
                    operationDrawables[2], operationDrawables[3]);
            operationView.setPadding(operationPadding[0], operationPadding[1], operationPadding[2], operationPadding[3]);
        }
    }
}
