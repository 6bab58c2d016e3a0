/*
 * Shows a mark's title as italic rank text inside an inflated layout. createView inflates
 * mark_greybackground_rank once per instance and finds its mark_rank TextView. bindData then
 * writes the title there, or hides the whole layout when the title is empty.
 */
package org.velreren.basecore.card.mark2;

import android.content.Context;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import org.velreren.basecore.card.mark.MarkType;
import org.velreren.basecore.card.model3.BaseCardElement;
import org.velreren.basecore.card.entity.ChannelEntity;
import org.velreren.basecore.card.view.AbstractCardModel;
import org.velreren.basecore.card.view.AbstractCardModel.ViewHolder;
import org.velreren.pluginlibrary.utils.ResourceTool;

public class RankMark extends BaseMark<ChannelEntity> {

    protected View rootView;
    protected TextView rankView;

    public RankMark(MarkType t, boolean fromResource) {
        super(t, fromResource);
    }

    @Override
    protected View createView(Context context, ResourceTool res) {


        if (this.rootView == null) {
            // Inflating with a null parent means the layout root's layout_ attributes are not
            // applied.
            this.rootView = LayoutInflater.from(context).inflate(res.getLayoutId("mark_greybackground_rank"), null);

            if (this.rootView != null) {
                this.rankView = (TextView) this.rootView.findViewById(res.getViewId("mark_rank"));
                // The italic style is set once here and kept on every later bind.
                this.rankView.setTypeface(Typeface.DEFAULT, Typeface.ITALIC);
            }
        }

        return this.rootView;
    }

    @Override
    protected void bindData(Context context, ResourceTool res, AbstractCardModel cardContext, ViewHolder holder, BaseCardElement mark,
            ChannelEntity e, String blockId) {

        // A null or empty title hides rootView; a non-empty one only sets the text and leaves
        // visibility as it was.
        if (!TextUtils.isEmpty(mark.t)) {
            this.rankView.setText(mark.t);
        } else {
            this.rootView.setVisibility(View.GONE);
        }
    }
}
