/*
 * Binds a header card with an optional icon, a title, a sub-name and an operation area whose text,
 * arrow drawable and click targets depend on operationType, then applies a fallback background and
 * a second sub-name view for one show type. The icon size comes from two ratio strings on
 * cardInfo: icon_size sets a base size in dp and icon_type scales it. The operation area reads the
 * first entry of item_list. The holder's operationState records the last type bound, so the type-2
 * view changes run only on a change of type.
 */
package com.velreren.card.common.viewmodel;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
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

public class VipHeaderCardModel extends CardNameModel<VipHeaderCardModel.ViewHolder> {

    /**
     * Gates the operation text and icon; when false, both are hidden and item_list is not read.
     */
    private boolean showOperation;

    /**
     * Types 1, 2 and 3 have branches; any other value leaves the text null, so only the image can
     * show.
     */
    private int operationType;

    /**
     * In preview mode, type 3 adds extra click parameters to the title's click data.
     */
    private boolean previewModel;

    @Override
    protected void onFirstBind(Context context) {
        super.onFirstBind(context);
        topPaddingDisabled = true;
        bottomPaddingDisabled = true;
    }

    @Override
    public int getViewType() {
        return 11;
    }

    @Override
    public View createView(ViewGroup parent, ResourceTool res) {
        return inflateView(parent, res, "card_header_vip");
    }

    @Override
    public void bindData(Context context, ViewHolder holder, ResourceTool res, CardChannelListener eventListener) {
        super.bindData(context, holder, res, eventListener);
        if (cardInfo != null) {
            if (!StringUtils.isEmpty(cardInfo.icon)) {
                String icon_type = cardInfo.icon_type;
                String iconSize = cardInfo.icon_size;

                // The base is 15 by 15 dp unless icon_size is given.
                float default_width = 15;
                float default_height = 15;

                // icon_size holds two numbers joined by a colon, each halved with half-up rounding
                // at the parsed value's scale, so "40:30" gives a 20 by 15 dp base. If the split
                // does not give exactly two parts, both stay 1 and the base becomes 0.5 dp; each
                // part goes through StringUtils.toFloat with 1 as the default.
                if (!TextUtils.isEmpty(iconSize)) {
                    String[] strings = iconSize.split(":");
                    float w = 1;
                    float h = 1;
                    if (strings.length == 2) {
                        w = StringUtils.toFloat(strings[0], 1);
                        h = StringUtils.toFloat(strings[1], 1);
                    }

                    default_width = (BigDecimal.valueOf(w).divide(BigDecimal.valueOf(2), BigDecimal.ROUND_HALF_UP).floatValue());
                    default_height = (BigDecimal.valueOf(h).divide(BigDecimal.valueOf(2), BigDecimal.ROUND_HALF_UP).floatValue());
                }

                LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) holder.icon.getLayoutParams();
                int iconHeight;
                int iconWidth;
                DisplayMetrics dm = context.getResources().getDisplayMetrics();
                // Without icon_type the icon is square and both sides use default_width, so a 20
                // by 15 dp base yields 20 by 20 dp.
                if (StringUtils.isEmpty(icon_type)) {
                    iconWidth = iconHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, default_width, dm);
                } else {
                    // icon_type scales the base per side, parsed the same way, and the product is
                    // truncated to whole dp: a 20 by 15 base with "2:1" gives 40 by 15 dp, and a
                    // 15 base with "1.5:1" gives 22 by 15 dp.
                    String[] split = icon_type.split(":");
                    float w_rate = 1;
                    float h_rate = 1;

                    if (split.length == 2) {
                        w_rate = StringUtils.toFloat(split[0], 1);
                        h_rate = StringUtils.toFloat(split[1], 1);
                    }
                    iconWidth = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,BigDecimal.valueOf(default_width).multiply(BigDecimal.valueOf(w_rate)).intValue(), dm);
                    iconHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,BigDecimal.valueOf(default_height).multiply(BigDecimal.valueOf(h_rate)).intValue(), dm);
                }

                lp.width = iconWidth;
                lp.height = iconHeight;
                holder.icon.setLayoutParams(lp);

                holder.icon.setTag(cardInfo.icon);
                ImageLoader.loadImage(holder.icon);
                holder.icon.setVisibility(View.VISIBLE);

            } else {
                holder.icon.setVisibility(View.GONE);
            }

            String cardName = cardInfo.card_name;
            String subName = cardInfo.subname;
            String icon = cardInfo.icon;

            // The title row stays visible if any one of the name, sub-name or icon is set.
            if (StringUtils.isEmpty(cardName) && StringUtils.isEmpty(subName) && StringUtils.isEmpty(icon)) {
                holder.titleLayout.setVisibility(View.GONE);
            } else {
                holder.titleLayout.setVisibility(View.VISIBLE);
            }

            if (!StringUtils.isEmpty(cardName)) {
                holder.title.setText(cardInfo.card_name);
                holder.title.setVisibility(View.VISIBLE);
                applyNameColor(holder.title);
            } else {
                holder.title.setVisibility(View.GONE);
            }

            if (!StringUtils.isEmpty(subName)) {
                holder.subName.setText(cardInfo.subname);
                holder.subName.setVisibility(View.VISIBLE);

                if (!StringUtils.isEmpty(cardName)) {
                    holder.subName.setSingleLine(true);
                    holder.subName.setEllipsize(TextUtils.TruncateAt.END);
                }
            } else {
                holder.subName.setVisibility(View.GONE);
            }

            if (showOperation) {
                String text = null;
                String image = null;
                // Requires item_list to hold at least one entry whenever showOperation is set.
                ChannelEntity mChannelEntity = cardInfo.item_list.get(0);
                if (operationType == 1) {
                    text = mChannelEntity.click_event.txt;
                    // Type 1 sets the arrow drawable on every bind, not only on a change of type,
                    // which restores it on a holder last bound as type 2.
                    int enter_arrow = res.getResourceIdForDrawable(
                            "ic_vip_top_banner_enter_arrow");
                    holder.operation.setCompoundDrawablesWithIntrinsicBounds(0, 0, enter_arrow, 0);
                    if (holder.operationState != 1) {
                        holder.operationState = 1;
                    }
                } else if (operationType == 2) {
                    // Type 2 reads the first meta entry's text; its drawable and padding changes
                    // run only when the holder's last type was different.
                    text = mChannelEntity.meta.get(0).text;
                    if (holder.operationState != 2) {
                        holder.operation.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                        holder.operation.setPadding(0, 0, DimensionUtils.dipToPx(context, 8), 0);
                        holder.operationState = 2;
                    }
                } else if (operationType == 3) {
                    // Type 3 shows no operation text and binds the first type-one item to the
                    // title instead of the operation layout.
                    text = null;
                    if (previewModel) {
                        Bundle bundle = new Bundle();
                        String p_type = "";
                        // A non-empty p_type from the entry's other map gets a leading dash:
                        // p_type "5" gives CLICK_PTYPE "1-19-5-1" and s_ptype "1-" + label +
                        // "-1-5"; without it they are "1-19-1" and "1-" + label + "-1".
                        if (mChannelEntity.other != null && !StringUtils.isNullOrEmpty(
                                (p_type = mChannelEntity.other.get("p_type")))) {
                            p_type = "-" + p_type;
                        } else {
                            p_type = "";
                        }
                        bundle.putString("CLICK_PTYPE", "1-19" + p_type + "-1");
                        bundle.putString("s_ptype", "1-" + label + "-1" + p_type);
                        holder.setClickDataWithExtra(holder.title, getItemOfTypeOne(0), bundle);
                    } else {
                        holder.setClickDataWithExtra(holder.title, getItemOfTypeOne(0), null);
                    }

                    if (holder.operationState != 3) {
                        holder.operationState = 3;
                    }
                }
                // Text clicks go to the operation layout, and image clicks go to the operation
                // icon itself.
                if (!TextUtils.isEmpty(text)) {
                    holder.operation.setText(text);
                    holder.operation.setVisibility(View.VISIBLE);
                    holder.setClickData(holder.operationLayout, getItemOfTypeOne(0));
                } else {
                    holder.operation.setVisibility(View.GONE);
                }
                image = cardInfo.item_list.get(0).img;
                if (!StringUtils.isNullOrEmpty(image)) {
                    holder.operationIcon.setTag(image);
                    ImageLoader.loadImage(holder.operationIcon);
                    holder.operationIcon.setVisibility(View.VISIBLE);
                    holder.setClickData(holder.operationIcon, getItemOfTypeOne(0));
                } else {
                    holder.operationIcon.setVisibility(View.GONE);
                }

            } else {
                // Only the operation text and icon are hidden here; the operation layout keeps its
                // current visibility.
                holder.operation.setVisibility(View.GONE);
                holder.operationIcon.setVisibility(View.GONE);
            }
            // A fallback background is set only when the card has no bg_mode and no name colour in
            // its style: a fixed colour for show_type 115 with subshow_type 5, and the color_white
            // resource otherwise.
            if (TextUtils.isEmpty(cardInfo.card.bg_mode) && (cardInfo.card.style == null || cardInfo.card.style.card_name_color == 0)) {
                if (cardInfo.card.show_type == 115 && cardInfo.card.subshow_type == 5) {
                    holder.itemView.setBackgroundColor(0xfff0f0f0);
                } else {
                    holder.itemView.setBackgroundResource(res.getResourceIdForColor("color_white"));
                }
            }

            // bindBackground runs after the fallback, on every bind.
            bindBackground(context, holder, res, eventListener);
            // For show_type 100 with subshow_type 33, the sub-name moves to subName2 in the
            // style's btn_color, which needs cardInfo.card.style to be non-null in that case; this
            // overrides the subName visibility set above.
            if (cardInfo.card.show_type == 100 && cardInfo.card.subshow_type == 33) {
                holder.subName.setVisibility(View.GONE);
                if(StringUtils.isNotEmpty(cardInfo.subname)) {
                    holder.subName2.setVisibility(View.VISIBLE);
                    holder.subName2.setText(cardInfo.subname);
                    holder.subName2.setTextColor(cardInfo.card.style.btn_color);
                } else {
                    holder.subName2.setVisibility(View.GONE);
                }
            } else {
                holder.subName2.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Looks up the header's views by resource name; operationState starts at 0, so the first bind
     * of any type from 1 to 3 counts as a change.
     */
    public static class ViewHolder extends AbstractCardModel.ViewHolder {

        private ImageView icon;
        private TextView title;
        private TextView subName;
        private TextView subName2;
        private ImageView operationIcon;
        private TextView operation;
        private LinearLayout operationLayout;
        private LinearLayout titleLayout;
        private int operationState;

        public ViewHolder(View view, ResourceTool res) {
            super(view, res);
            icon = (ImageView) findView("card_top_banner_icon");

            title = (TextView) findView("card_top_banner_title");
            subName = (TextView) findView("card_top_banner_sub_name");
            subName2 = (TextView) findView("card_top_banner_sub_name2");

            operationIcon = (ImageView) findView(
                    "card_top_banner_operation_icon");
            operation = (TextView) findView("card_top_banner_operation");

            titleLayout = (LinearLayout) findView("card_top_banner_title_layout");
            operationLayout = (LinearLayout) findView("card_top_banner_operation_layout");

        }
    }

    @Override
    public AbstractCardModel.ViewHolder createViewHolder(View convertView, ResourceTool res) {
        return new VipHeaderCardModel.ViewHolder(convertView, res);
        
    }
}
