/*
 * Pages a list of card models in a pager, where each page is the view a model creates, tagged with
 * its view holder. instantiateItem creates the view and holder, copies adapter, broadcast
 * registrations, event callback and handlers from previousHolder onto the new holder, and then
 * binds the model's data. destroyItem removes the page. The page view is its own key object, which
 * isViewFromObject checks by identity.
 */
package org.velreren.basecore.card.widget;

import android.content.IntentFilter;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

import org.velreren.basecore.card.adapter.CardAdapterHost;
import org.velreren.basecore.card.channel.CardChannelListener;
import org.velreren.basecore.card.view.AbstractCardModel;
import org.velreren.pluginlibrary.utils.ResourceTool;

public class GalleryViewAdapter extends PagerAdapter {

    protected List<AbstractCardModel> cards;
    protected ResourceTool host;
    protected AbstractCardModel.ViewHolder previousHolder;

    protected CardChannelListener cardContext;

    @Override
    public int getCount() {
        // A null card list counts as an empty pager.
        return cards == null ? 0 : cards.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        AbstractCardModel model = cards.get(position);
        View view = model.createView(container, host);
        container.addView(view);
        if (view != null) {
            AbstractCardModel.ViewHolder holder = model.createViewHolder(view, host);
            if (holder != null) {
                view.setTag(holder);
                // Wiring is copied before binding so bindData already sees the adapter,
                // filters and handlers.
                copyBindingState(holder, previousHolder);
                model.bindData(container.getContext(), holder, host, cardContext);
            }
        }
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    /**
     * Copies nothing unless both holders exist and from has an adapter. Broadcast registration
     * uses the target holder's own filter arrays, each registered only when present, and the event
     * callback is set only when the adapter has a channel listener. Handlers and the two styles
     * are copied whenever the adapter exists.
     */
    protected final void copyBindingState(AbstractCardModel.ViewHolder to, AbstractCardModel.ViewHolder from) {
        if (from != null && to != null) {
            CardAdapterHost adapter = from.getAdapter();
            if (adapter != null) {
                to.setAdapter(adapter);
                if (adapter.getBroadcastRegistry() != null) {
                    IntentFilter filters[] = to.getRegisterFilters();
                    if (filters != null) {
                        adapter.getBroadcastRegistry().register(to, filters);
                    }
                    filters = to.getSystemFilters();
                    if (filters != null) {
                        adapter.getBroadcastRegistry().registerSystem(to, filters);
                    }
                }
                if (adapter.getChannelListener() != null) {
                    to.setEventCallback(adapter.getChannelListener());
                }
                to.setHandlers(adapter.getMainHandler(), adapter.getWorkHandler());
                to.setSecondaryHandler(adapter.getSecondaryStyle());
                to.setPrimaryHandler(adapter.getPrimaryStyle());
            }
        }
    }
}
