/*
 * Binds a card that shows the first item's image beside a text strip whose rows are filled from
 * the items after the current loop index. The holder detaches two row layouts from its root and
 * hands them to AutoScrollTextView as its first and next views, together with in and out
 * animations. On each notify callback the model fills the given row from cardItems and sets its
 * click data. The holder also listens for broadcast actions that stop the loop, or restart it
 * while it is shown.
 */
package com.velreren.card.common.viewmodel;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import org.velreren.basecard.common.widget.AutoScrollTextView;
import org.velreren.basecore.card.channel.CardChannelListener;
import org.velreren.basecore.card.view.AbstractCardModel;
import org.velreren.basecore.card.view.CardItemListModel;
import org.velreren.basecore.utils.DimensionUtils;
import org.velreren.basecore.widget.OuterFrameTextView;
import org.velreren.pluginlibrary.utils.ResourceTool;

public class TextLoopCardModel extends CardItemListModel<TextLoopCardModel.ViewHolder> {
    /**
     * Index of the last card item; it is refreshed on each bind and read by the notify callback to
     * tell whether an item exists after the given index.
     */
    private int maxIndex;

    @Override
    public AbstractCardModel.ViewHolder createViewHolder(View view, ResourceTool pluginLibraryAccessor) {
        return newViewHolder(view, pluginLibraryAccessor);
    }

    @Override
    public int getViewType() {
        return 115;
    }

    @Override
    public View createView(ViewGroup parent, ResourceTool res) {
        return inflateView(parent, res, "card_text_loop");
    }

    @Override
    public void bindData(final Context context, final ViewHolder holder, final ResourceTool res, CardChannelListener eventListener) {
        super.bindData(context, holder, res, eventListener);
        applyPadding(context, holder.itemView, -23, 0, -23, 0);
        // At least one item is required, since item 0 is read next; with 3 items, maxIndex is 2.
        maxIndex = cardItems.size() - 1;

        loadImage(cardItems.get(0), holder.mainImage);
        holder.setClickData(holder.mainImage, getItemOfTypeOne(0));

        holder.textLoop.setDataParmas(maxIndex);
        // Each bind replaces the callback, so the new one captures this bind's holder and res.
        holder.textLoop.setNotifyCallBack(new AutoScrollTextView.NotifyCallBack() {
            @Override
            public void onNotify(int index, View view) {
                // For callback index i the row gets item i+1: with maxIndex 2, indexes 0 and 1
                // bind items 1 and 2, while index 2 skips the text bind but still sets click data
                // for index 3.
                if (maxIndex > index) {
                    if (view != null && view instanceof LinearLayout) {
                        // Row layouts must keep the framed text view as child 0 and the plain text
                        // view as child 1.
                        bindText(cardItems.get(index + 1), res, (TextView) ((LinearLayout) view).getChildAt(1), (OuterFrameTextView) ((LinearLayout) view).getChildAt(0));
                    }
                }
                holder.setClickData(view, getItemOfTypeOne(index + 1));
            }
        });
        holder.textLoop.startLoop();
    }

    public ViewHolder newViewHolder(View convertView, ResourceTool res) {
        return new ViewHolder(convertView, res);
    }

    public static class ViewHolder extends AbstractCardModel.ViewHolder {

        private AutoScrollTextView textLoop;
        private ImageView mainImage;
        private LinearLayout[] views;
        private Animation animIn;
        private Animation animOut;

        public ViewHolder(View view, ResourceTool res) {
            super(view, res);
            textLoop = (AutoScrollTextView) itemView.findViewById(res.getResourceIdForId("text_loop"));
            mainImage = (ImageView) itemView.findViewById(res.getResourceIdForId("main_image"));
            views = new LinearLayout[2];


            int l = DimensionUtils.dipToPx(itemView.getContext(), 3);

            // Both rows, view1 and view2, give a framed first child 3 dp side padding, 1 px bottom
            // padding and a 0.5 line width, and are then detached from the root, which must be a
            // RelativeLayout, before they go to textLoop.
            for (int i = 0; i < 2; i++) {
                views[i] = (LinearLayout) itemView.findViewById(res.getResourceIdForId("view" + (i + 1)));
                if(views[i].getChildAt(0) instanceof OuterFrameTextView){
                    ((OuterFrameTextView) views[i].getChildAt(0)).setPadding(l,0,l,1);
                    ((OuterFrameTextView) views[i].getChildAt(0)).setlineWidth(0.5f);
                }
                ((RelativeLayout) itemView).removeView(views[i]);
            }

            animIn = AnimationUtils.loadAnimation(itemView.getContext(), res.getResourceIdForAnim("anim_in"));
            animOut = AnimationUtils.loadAnimation(itemView.getContext(), res.getResourceIdForAnim("anim_out"));
            textLoop.setFirstView(views[0]);
            textLoop.setNextView(views[1]);
            textLoop.setAnim_in(animIn);
            textLoop.setAnim_out(animOut);
            // initLoop runs only after both rows and both animations have been handed over.
            textLoop.initLoop();
        }

        @Override
        public IntentFilter[] getRegisterFilters() {
            // One filter per action, matching the stop and start actions handled in
            // onHandleIntent.
            IntentFilter[] intentFilters = new IntentFilter[2];

            intentFilters[0] = new IntentFilter();
            intentFilters[0].addAction("textLoopCardStopLoop");

            intentFilters[1] = new IntentFilter();
            intentFilters[1].addAction("textLoopCardStartLoop");

            return intentFilters;
        }

        @Override
        public void onHandleIntent(Context context, AbstractCardModel model, String action, Intent intent, ResourceTool res, CardChannelListener eventListener) {
            super.onHandleIntent(context, model, action, intent, res, eventListener);
            if (action.equals("textLoopCardStopLoop")) {
                textLoop.stopLoop();
            } else if (action.equals("textLoopCardStartLoop")) {
                // A start request is ignored while the loop view is not shown, whereas a stop
                // request always applies.
                if (textLoop.isShown()) {
                    textLoop.startLoop();
                }
            }
        }

    }
}
