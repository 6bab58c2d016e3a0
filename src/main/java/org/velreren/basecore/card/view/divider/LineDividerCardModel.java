/*
 * Builds a thin full-width line divider for card lists, and the divider-bind flag chooses between
 * a plain View sized and colored from dividerInfo.style and an ImageView that draws dividerColor
 * with optional side padding. getViewType uses the same new-divider flag logic as the banner
 * divider but with default 2, and bindData passes straight to the base class.
 */
package org.velreren.basecore.card.view.divider;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;

import org.velreren.basecore.card.channel.CardChannelListener;
import org.velreren.basecore.card.view.AbstractCardModel;
import org.velreren.basecore.card.view.DividerCardModel;
import org.velreren.basecore.feature.CardFeatureFlags;
import org.velreren.pluginlibrary.utils.ResourceTool;

public class LineDividerCardModel extends DividerCardModel<LineDividerCardModel.ViewHolder> {

    /**
     * Insets in pixels used only by the ImageView path, where padding is applied only when at
     * least one of the two is positive.
     */
    private int paddingLeft;

    private int paddingRight;

    @Override
    public View createView(ViewGroup parent, ResourceTool host) {

        View divider;

        if (!CardFeatureFlags.isDividerBindEnabled()) {
            divider = new View(parent.getContext());

            int size = 1;//默认分割线的高度

            // dividerInfo is dereferenced here, so it must be set before createView; style size is
            // taken as raw pixels, not dp, and the style color is applied only together with a
            // positive size, otherwise the 1-pixel view gets no background.
            if (this.dividerInfo.style != null && this.dividerInfo.style.size > 0) {
                size = this.dividerInfo.style.size;
                divider.setBackgroundColor(this.dividerInfo.style.color);
            }

            AbsListView.LayoutParams layoutParams = new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, size);

            divider.setLayoutParams(layoutParams);

            return divider;
        } else {
            ImageView imageView = new ImageView(parent.getContext());

            if (paddingLeft > 0 || paddingRight > 0) {
                imageView.setPadding(paddingLeft, 0, paddingRight, 0);
            }

            // Height is fixed at 1 pixel on this path: style size is ignored and the color comes
            // from the inherited dividerColor, drawn as the image.
            imageView.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 1));

            imageView.setImageDrawable(new ColorDrawable(dividerColor));

            return imageView;
        }
    }

    @Override
    public int getViewType() {
        // Default type 2 keeps line dividers apart from the banner dividers' type 1 in view
        // recycling.
        if (CardFeatureFlags.isNewDividerEnabled()){
            return computeShowTypeWithDefault(2);
        }
        return 2;
    }

    @Override
    public AbstractCardModel.ViewHolder createViewHolder(View convertView, ResourceTool host) {
        return new ViewHolder(convertView, host);
    }

    @Override
    public void bindData(Context context, ViewHolder holder, ResourceTool host, CardChannelListener cardContext) {
        super.bindData(context, holder, host, cardContext);
    }

    public static class ViewHolder extends AbstractCardModel.ViewHolder {

        public ViewHolder(View v, ResourceTool host) {
            super(v, host);
        }
    }
}
