/*
 * Binds a settings header that shows only the card name as an 11dp grey title with 10dp of space
 * above and below; the subtitle view is always hidden.
 */
package com.velreren.card.common.viewmodel;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.velreren.basecore.card.channel.CardChannelListener;
import org.velreren.basecore.card.view.AbstractCardModel;
import org.velreren.basecore.card.view.CardNameModel;
import org.velreren.basecore.utils.DimensionUtils;
import org.velreren.pluginlibrary.utils.ResourceTool;

public class  MySkinSettingHeaderCardModel extends CardNameModel<MySkinSettingHeaderCardModel.ViewHolder> {

    @Override
    public View createView(ViewGroup parent, ResourceTool pluginInstaller) {
        return inflateView(parent, pluginInstaller, "card_header_my_skin");
    }

    @Override
    public int getViewType() {
        // Constant view type; unlike HeaderCardModel, no feature flag changes it.
        return 322;
    }


    @Override
    public void bindData(Context context, ViewHolder viewHolder, ResourceTool pluginInstaller, CardChannelListener listener) {
        super.bindData(context, viewHolder, pluginInstaller, listener);
        // An empty card name still leaves the title view visible, just with no text.
        String title = cardInfo.card_name ;
        viewHolder.skinSubTitleView.setVisibility(View.GONE);
        TextView titleText = viewHolder.skinTitleView;
        titleText.setText(title);
        titleText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 11);
        // Opaque grey #999999, parsed again on every bind.
        titleText.setTextColor(Color.parseColor("#999999"));

        // The cast requires the title's parent to supply margin layout params; writing them back
        // applies the 10dp spacing.
        ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) titleText.getLayoutParams();
        params.topMargin = DimensionUtils.dp2px(10);
        params.bottomMargin = DimensionUtils.dp2px(10);
        titleText.setLayoutParams(params);
    }

    public static class ViewHolder extends AbstractCardModel.ViewHolder {
        public TextView skinTitleView;
        public TextView  skinSubTitleView;
        public ViewHolder(View itemView, ResourceTool pluginInstaller) {
            super(itemView, pluginInstaller);
            // Both views are found by resource name in card_header_my_skin; only the title is ever
            // shown.
            skinTitleView = (TextView) findView("card_top_banner_skin_title");
            skinSubTitleView =(TextView) findView("card_top_banner_skin_sub_title");
        }
    }

    @Override
    public AbstractCardModel.ViewHolder createViewHolder(View view, ResourceTool pluginInstaller) {
        return new ViewHolder(view,pluginInstaller);
    }
}
