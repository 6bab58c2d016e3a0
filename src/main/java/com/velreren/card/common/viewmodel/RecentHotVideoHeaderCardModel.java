/*
 * Binds a section header card: an optional icon sized from a ratio string, a title and sub-name,
 * and an optional operation area on the right whose text, arrow mark, icon and colour depend on
 * styleType. Every view is fed from the inherited cardInfo, and the operation area reads the first
 * entry of item_list. The holder's operationState records the last style bound to that reused
 * holder, so style-specific view changes run only when the style changes. operationTextColors is
 * loaded on the first bind that has card data and is reused to reset the operation text colour on
 * later binds.
 */
package com.velreren.card.common.viewmodel;

import android.content.Context;
import android.content.res.ColorStateList;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.math.BigDecimal;

import org.velreren.basecard.common.util.CollectionUtils;
import org.velreren.basecard.common.util.StringUtils;
import org.velreren.basecore.card.channel.CardChannelListener;
import org.velreren.basecore.card.entity.ChannelEntity;
import org.velreren.basecore.card.model3.RichText;
import org.velreren.basecore.card.view.AbstractCardModel;
import org.velreren.basecore.card.view.CardNameModel;
import org.velreren.basecore.image.ImageLoader;
import org.velreren.basecore.utils.ColorUtils;
import org.velreren.basecore.utils.DimensionUtils;
import org.velreren.pluginlibrary.utils.ResourceTool;

public class RecentHotVideoHeaderCardModel extends CardNameModel<RecentHotVideoHeaderCardModel.ViewHolder> {

    /**
     * Gates the whole operation area; when false the area is hidden and item_list is not read.
     */
    private boolean showOperation;

    /**
     * Picks the operation style; values 1 to 4 have branches below, and any other value leaves the
     * text null, so only the image can show.
     */
    private int styleType;

    /**
     * Cached per model from the card_operation_text colour resource on the first bind that has
     * cardInfo, then reused on each bind to reset the operation text colour.
     */
    private ColorStateList operationTextColors;

    @Override
    public int getViewType() {
        return 7;
    }

    @Override
    public View createView(ViewGroup parent, ResourceTool res) {
        return inflateView(parent, res, "card_header_recent_hot_video");
    }

    @Override
    public AbstractCardModel.ViewHolder createViewHolder(View convertView, ResourceTool res) {
        return new RecentHotVideoHeaderCardModel.ViewHolder(convertView, res);
        
    }

    @Override
    protected void onFirstBind(Context context) {
        super.onFirstBind(context);
        topPaddingDisabled = true;
        bottomPaddingDisabled = true;
    }

    @Override
    public void bindData(Context context, RecentHotVideoHeaderCardModel.ViewHolder holder, ResourceTool res, CardChannelListener eventListener) {
        super.bindData(context, holder, res, eventListener);
        // With no cardInfo nothing is rebound, so the holder keeps whatever its previous bind
        // left.
        if (cardInfo != null) {
            if (operationTextColors == null) {
                operationTextColors = context.getResources().getColorStateList(res.getResourceIdForColor("card_operation_text"));
            }
            if (!StringUtils.isEmpty(cardInfo.icon)) {
                String icon_type = cardInfo.icon_type;

                RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) holder.icon.getLayoutParams();
                int iconHeight;
                int iconWidth;
                DisplayMetrics dm = context.getResources().getDisplayMetrics();
                // An empty icon_type gives a square 25 dp icon, converted to pixels with the
                // display density, for example 75 px at density 3.
                if (StringUtils.isEmpty(icon_type)) {
                    iconWidth = iconHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 25, dm);// 默认尺寸
                                                                                                                  // 25dp

                } else {
                    // icon_type must read as two numbers joined by a colon; each one scales the 25
                    // dp base and the product is truncated to whole dp, so "2:1" gives 50 by 25 dp
                    // and "1.5:1" gives 37 by 25 dp.
                    String[] split = icon_type.split(":");
                    float w_rate = Float.parseFloat(split[0]);
                    float h_rate = Float.parseFloat(split[1]);

                    iconWidth = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                            BigDecimal.valueOf(25).multiply(BigDecimal.valueOf(w_rate)).intValue(), dm);// 默认尺寸
                                                                                                        // 25dp
                    iconHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                            BigDecimal.valueOf(25).multiply(BigDecimal.valueOf(h_rate)).intValue(),
                            dm);// 默认尺寸 25dp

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

            // The title row is hidden only when both the name and the sub-name are empty.
            if (StringUtils.isEmpty(cardName) && StringUtils.isEmpty(subName)) {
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

                // With a title above it, the sub-name is cut to one line ending in an ellipsis; a
                // lone sub-name keeps whatever line settings the view already has.
                if (!StringUtils.isEmpty(cardName)) {
                    holder.subName.setSingleLine(true);
                    holder.subName.setEllipsize(TextUtils.TruncateAt.END);
                }
            } else {
                holder.subName.setVisibility(View.GONE);
            }

            if (showOperation) {
                //operation的样式大致有四种，首先根据不同的样式获取要显示的text和像素值的image以及实际显示的tag，它们都是在item_list中的第一个子项，无则表示不展示
                String text = null;

                String image = null;

                // Requires item_list to hold at least one entry whenever showOperation is set;
                // this first entry feeds the operation text, colour and image.
                ChannelEntity mChannelEntity = cardInfo.item_list.get(0);
                if (styleType == 1) {
                    // Styles 1 and 4 both take their text from the entry's click_event.
                    text = mChannelEntity.click_event.txt;
                    // Only style 2 changes the views in its branch; styles 1, 3 and 4 just record
                    // themselves, so a later style-2 bind on this reused holder sees a changed
                    // state and redoes its drawable and padding changes.
                    if(holder.operationState != 1){
                        holder.operationState = 1;
                    }
                } else if (styleType == 2) {
                    // Style 2 reads the first meta entry's text and, on a change of style, strips
                    // the compound drawables and sets 8 dp of right padding.
                    text = mChannelEntity.meta.get(0).text;
                    if (holder.operationState != 2) {
                        holder.operation.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                        holder.operation.setPadding(0, 0, DimensionUtils.dipToPx(context, 8), 0);
                        holder.operationState = 2;
                    }
                } else if (styleType == 3) {
                    // Style 3 shows a single space, which TextUtils.isEmpty treats as non-empty,
                    // so the operation view, its colour, the " >" mark and the click binding all
                    // still apply.
                    text = " ";
                    if(holder.operationState != 3){
                        holder.operationState = 3;
                        text = " ";
                    }
                } else if (styleType == 4) {
                    text = mChannelEntity.click_event.txt;
                    if(holder.operationState != 4){
                        holder.operationState = 4;
                    }
                }

                if (!TextUtils.isEmpty(text)) {
                    holder.operation.setText(text);
                    // The colour is applied before the mark copies the operation's colours, so the
                    // mark follows any meta colour override.
                    bindOperationColor(holder, mChannelEntity);
                    if(holder.operationMark != null) {
                        //展示类型不是2,4 ,是1的样式，其他的空字符串也是一样的。
                        if (styleType == 2 || styleType == 4) {
                            // INVISIBLE keeps the mark's space in the layout for styles 2 and 4,
                            // whereas the no-text case below uses GONE.
                            holder.operationMark.setText("");
                            holder.operationMark.setVisibility(View.INVISIBLE);
                        } else {
                            holder.operationMark.setText(" >");
                            holder.operationMark.setTextColor(holder.operation.getTextColors());
                            holder.operationMark.setVisibility(View.VISIBLE);
                        }
                    }

                    holder.operation.setVisibility(View.VISIBLE);
                    // Clicks are bound to the whole operation layout with the first type-one item,
                    // and the image branch binds the same pair again.
                    holder.setClickData(holder.operationLayout, getItemOfTypeOne(0));
                } else {
                    if(holder.operationMark != null) {
                        holder.operationMark.setVisibility(View.GONE);
                    }
                    holder.operation.setVisibility(View.GONE);
                }
                //样式为4时优先使用meta中的img地址
                if (styleType == 4 && mChannelEntity.meta != null && !CollectionUtils.isEmpty(mChannelEntity.meta) && mChannelEntity.meta.get(0).extra != null && !StringUtils.isEmpty(mChannelEntity.meta.get(0).extra.img)) {
                    image = mChannelEntity.meta.get(0).extra.img;
                } else {
                    // Any entry whose meta, extra or extra.img is missing or empty falls back to
                    // the entry's own img, as does every style other than 4.
                    image = cardInfo.item_list.get(0).img;
                }
                if (!StringUtils.isEmpty(image)) {
                    holder.operationIcon.setTag(image);
                    ImageLoader.loadImage(holder.operationIcon);
                    holder.operationIcon.setVisibility(View.VISIBLE);
                    holder.setClickData(holder.operationLayout, getItemOfTypeOne(0));
                    //有图的时候仅展示８英文
                    holder.operation.setMaxEms(8);
                } else {
                    //没有图的时候展示１６个英文
                    holder.operation.setMaxEms(16);
                    holder.operationIcon.setVisibility(View.GONE);
                }
                //如果tag，text是空的就隐藏操作区，否则就展示
                if (StringUtils.isEmpty(image) && TextUtils.isEmpty(text)) {
                    holder.operationLayout.setVisibility(View.GONE);
                } else {
                    holder.operationLayout.setVisibility(View.VISIBLE);
                }
            } else {
                holder.operationLayout.setVisibility(View.GONE);
            }

        }
    }

    /**
     * Resets the text to the cached colour list, then lets the first meta entry's extra.color
     * override it; the reset matters on a reused holder that an earlier bind gave an override
     * colour. The reference comparison skips setTextColor when that list is already applied, and a
     * colour that parses to 0 is ignored, leaving the cached colours in place.
     */
    private void bindOperationColor(RecentHotVideoHeaderCardModel.ViewHolder holder, ChannelEntity mChannelEntity) {
        if(operationTextColors != null) {
            if(holder.operation.getTextColors() != operationTextColors) {
                holder.operation.setTextColor(operationTextColors);
            }
        }

        if (mChannelEntity != null && !CollectionUtils.isEmpty(mChannelEntity.meta)) {
            RichText.ExtraInfo extra = mChannelEntity.meta.get(0).extra;
            if (extra != null && extra.color != null) {
                int color = ColorUtils.parseColor(extra.color);
                if(color != 0){
                    holder.operation.setTextColor(color);
                }
            }
        }
    }

    /**
     * Holds the header's views, each looked up by resource name in the inflated layout.
     */
    public static class ViewHolder extends AbstractCardModel.ViewHolder {

        //左边的icon图标
        protected ImageView icon;

        //卡片标题
        TextView title;

        //卡片下方描述
        TextView subName;

        //右侧的图标
        private ImageView operationIcon;

        //定义右侧的文字
        protected TextView operation;

        //标题root
        private View titleLayout;

        //箭头
        protected TextView operationMark;

        //右侧整个root
        protected RelativeLayout operationLayout;

        /**
         * Last operation style bound to this holder; it starts at 0, so the first bind of any
         * style from 1 to 4 counts as a change.
         */
        private int operationState;

        public ViewHolder(View view, ResourceTool res) {
            super(view, res);

            icon = (ImageView) findView("card_top_banner_icon");

            title = (TextView) findView("card_top_banner_title");
            subName = (TextView) findView("card_top_banner_sub_name");

            operationIcon = (ImageView) findView("card_top_banner_operation_icon");
            operation = (TextView) findView("card_top_banner_operation");

            titleLayout = findView("card_top_banner_title_layout");
            operationMark = (TextView) findView("card_top_banner_operation_mark");
            operationLayout = (RelativeLayout) findView("card_top_banner_operation_layout");
        }
    }
}
