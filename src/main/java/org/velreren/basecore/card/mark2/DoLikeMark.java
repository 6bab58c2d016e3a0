/*
 * Shows a like mark with a count and an icon, and wires its click through the card holder.
 * bindData works out the liked state, updates the icon and count through updateLike, and then
 * hands the root view and click data to the holder. Liked marks get null click data; others get
 * event args built from the card. Nothing is bound when the entity is null.
 */
package org.velreren.basecore.card.mark2;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import org.velreren.basecore.card.event.CardEventArgs;
import org.velreren.basecore.card.mark.MarkType;
import org.velreren.basecore.card.model3.BaseCardElement;
import org.velreren.basecore.card.entity.ChannelEntity;
import org.velreren.basecore.card.view.AbstractCardModel;
import org.velreren.pluginlibrary.utils.ResourceTool;

public class DoLikeMark extends BaseMark<ChannelEntity> {

    protected View root;
    protected TextView countText;
    protected ImageView icon;
    protected static int lastCount = 0;

    public DoLikeMark(MarkType type, boolean cached) {
        super(type, cached);
    }

    @Override
    protected View createView(Context context, ResourceTool res) {
        // The layout is inflated once per instance and reused on later calls.
        if (root == null) {
            root = LayoutInflater.from(context).inflate(res.getLayoutRes("mark_do_like"), null);
            if (root != null) {
                icon = (ImageView) root.findViewById(res.getIdRes("mark_like_icon"));
                countText = (TextView) root.findViewById(res.getIdRes("mark_like_count"));
            }
        }
        return root;
    }

    @Override
    protected void bindData(Context context, ResourceTool res, AbstractCardModel cardModel, AbstractCardModel.ViewHolder holder,
                            BaseCardElement data, ChannelEntity entity, String position) {
        if (entity != null) {
            //Used to click
            CardEventArgs eventArgs = new CardEventArgs(cardModel, entity);

            if (entity.card != null) {
                // Card statistics travel with the event when the card is present.
                eventArgs.statistics = entity.card.statistics;
            }

            if (entity.extra_events != null) {
                // The click event is looked up by this mark's position code.
                eventArgs.clickEvent = entity.extra_events.get(position);
            }

            boolean like = false;
            // A local state of "1" takes precedence; otherwise up_status in the entity's other map
            // decides. Example: local_state "0" with up_status "1" gives liked, a red icon and
            // null click data.
            if ("1".equals(data.local_state)) {
                like = true;
            } else if (entity.other != null) {
                String likeState = entity.other.get("up_status");
                like = "1".equals(likeState);
            }

            updateLike(like, data.t, res);

            //禁止点击
            if (like) {
                // Liked marks are given null click data instead of the event args.
                if (holder != null)
                    holder.setClickData(root, null);
            } else {
                if (holder != null)
                    holder.setClickData(root, eventArgs);
            }

        }
    }

    protected void updateLike(boolean like, String count, ResourceTool res) {
        // A count of "0" is hidden just like an empty or null one.
        if (TextUtils.isEmpty(count) || "0".equals(count)) {
            countText.setVisibility(View.GONE);
        } else {
            countText.setVisibility(View.VISIBLE);
            countText.setText(count);
        }

        if (like) {
            // Icons are looked up by name through ResourceTool on every call.
            icon.setImageResource(res.getDrawableRes("subscribe_like_red"));
        } else {
            icon.setImageResource(res.getDrawableRes("subscribe_like_white"));
        }
    }

}
