/*
 * Fills a compound banner layout with three TextViews: top_t as the title, t as the comment count
 * and r_t as the time.
 */
package org.velreren.basecore.card.mark2;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import org.velreren.basecore.card.mark.MarkType;
import org.velreren.basecore.card.model3.BaseCardElement;
import org.velreren.basecore.card.entity.ChannelEntity;
import org.velreren.basecore.card.view.AbstractCardModel;
import org.velreren.pluginlibrary.utils.ResourceTool;

public class CompoundTextMark extends BaseTextMark {

    protected View root;
    protected TextView titleText;
    protected TextView commentsText;
    protected TextView timeText;

    public CompoundTextMark(MarkType type, boolean cached) {
        super(type, cached);
    }

    @Override
    protected View createView(Context context, ResourceTool res) {
        // A new layout is inflated on every call, and the three fields are repointed at its
        // children.
        root = LayoutInflater.from(context).inflate(res.getLayoutRes("mark_bottom_compound_text"), null);
        if (root != null) {
            titleText = (TextView) root.findViewById(res.getIdRes("id_hot_title"));
            commentsText = (TextView) root.findViewById(res.getIdRes("comments_count"));
            timeText = (TextView) root.findViewById(res.getIdRes("time"));
        }
        return root;
    }

    @Override
    protected void bindData(Context context, ResourceTool res, AbstractCardModel cardModel, AbstractCardModel.ViewHolder holder,
                            BaseCardElement data, ChannelEntity entity, String position) {
        // Unlike the text marks, nothing here hides on empty text: the title is forced visible and
        // each field is set as given, even when null.
        titleText.setVisibility(View.VISIBLE);
        titleText.setText(data.top_t);
        // The comment count is shown as the raw string, with no formatting.
        commentsText.setText(data.t);
        timeText.setText(data.r_t);
    }
}
