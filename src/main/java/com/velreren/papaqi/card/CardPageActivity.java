/*
 * Shows one card page fetched over the network. onCreate builds a bare RecyclerView and starts a
 * worker thread, and load requests the page. show wraps the response in CardDataManager and
 * installs a fresh adapter. Its delegate gets a main-thread handler, a worker-thread handler and
 * the shared card host from CardHolder. Clicks supplies one dispatcher for every card, and its
 * empty-card branch calls load again, so the page can be reloaded many times while the activity
 * lives.
 */
package com.velreren.papaqi.card;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;

import com.velreren.card.common.holder.CardHolder;
import com.velreren.papaqi.R;

import org.velreren.basecard.common.statics.CardRuntime;
import org.velreren.basecard.common.util.ToastUtils;
import org.velreren.basecore.card.CardDataManager;
import org.velreren.basecore.card.adapter.CardAdapterDelegate;
import org.velreren.basecore.card.adapter.RecyclerViewCardAdapter;
import org.velreren.basecore.card.channel.CardBroadcastRegistry;
import org.velreren.basecore.card.event.CardEventArgs;
import org.velreren.basecore.card.event.CardEventDispatcher;
import org.velreren.basecore.card.event.CardListener;
import org.velreren.basecore.card.event.CardStyleFactory;
import org.velreren.basecore.card.model.CardBase;
import org.velreren.basecore.card.model3.CardItem;
import org.velreren.basecore.card.view.AbstractCardModel;
import org.velreren.net.Request;
import org.velreren.net.callback.Listener;
import org.velreren.net.error.NetworkError;

/**
 * The card kit's example screen: loads a card page from the card server, turns it into card rows
 * with CardDataManager and shows them in a RecyclerViewCardAdapter. The page answers the clicks.
 */
public class CardPageActivity extends AppCompatActivity {

    static final String PAGE_URL = "http://cards.example/views/page";

    private RecyclerView list;
    /**
     * Background thread for the card adapter, started in onCreate before the first load and quit
     * in onDestroy.
     */
    private HandlerThread worker;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(R.string.card_page_title);
        list = new RecyclerView(this);
        list.setLayoutManager(new LinearLayoutManager(this));
        setContentView(list);
        worker = new HandlerThread("card-page");
        worker.start();
        load();
    }

    @Override
    protected void onDestroy() {
        // quit ends the worker's looper, and messages still queued on it are not delivered.
        worker.quit();
        super.onDestroy();
    }

    void load() {
        // Each call sends a fresh request with page_id home; a later response replaces the adapter
        // an earlier one installed.
        new Request.RequestBuilder<String>().url(PAGE_URL).addParam("page_id", "home").build(String.class)
                .sendRequest(new Listener<String>() {
                    @Override
                    public void onResponse(String page) {
                        show(new CardDataManager(page));
                    }

                    @Override
                    public void onErrorResponse(NetworkError error) {
                        // String.valueOf turns a null message into the text "null" rather than
                        // handing null to the toast.
                        ToastUtils.showToast(String.valueOf(error.getMessage()));
                    }
                });
    }

    private void show(CardDataManager page) {
        // getLooper returns null once the worker thread has ended, so a response that arrives
        // after onDestroy has finished the thread installs nothing.
        Looper workerLooper = worker.getLooper();
        if (workerLooper == null) {
            return;
        }
        // A new delegate and adapter are built on every show. CardHolder.card is the host
        // installed when the application started.
        CardAdapterDelegate delegate = new CardAdapterDelegate(page.getModels(), CardHolder.card, new Clicks(), null,
                new Handler(getMainLooper()), new Handler(workerLooper), new CardBroadcastRegistry());
        list.setAdapter(new RecyclerViewCardAdapter(delegate, CardRuntime.getPluginResources()));
    }

    /**
     * The page's answer to a card click: 20 opens the installed app, 10000 (the empty card) loads
     * the page again, others open the event's url, or show its text.
     */
    private class Clicks extends CardStyleFactory {
        private final CardEventDispatcher dispatcher = new CardEventDispatcher() {
            @Override
            public boolean onClick(View v, AbstractCardModel.ViewHolder holder, CardEventArgs args, int eventId, Bundle bundle) {
                // Both lookups tolerate a null args or event, so data is null whenever there is no
                // click event.
                CardItem event = args != null ? args.clickEvent : null;
                CardItem.CardData data = event != null ? event.data : null;
                // An event 20 without ad data does not stop here; it falls through to the url and
                // text branches.
                if (eventId == 20 && data != null && data.mAd != null) {
                    Intent launch = getPackageManager().getLaunchIntentForPackage(data.mAd.pack_name);
                    // getLaunchIntentForPackage returns null when the package is missing or has no
                    // launcher activity, and the click then does nothing.
                    if (launch != null) {
                        startActivity(launch);
                    }
                } else if (eventId == 10000) {
                    load();
                } else if (data != null && !TextUtils.isEmpty(data.url)) {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(data.url)));
                } else if (event != null) {
                    ToastUtils.showToast(event.txt);
                }
                // Every click is reported as handled, whichever branch ran, even when none did.
                return true;
            }

            @Override
            public boolean onLongClick(View v, AbstractCardModel.ViewHolder holder, CardEventArgs args, int eventId, Bundle bundle) {
                // Long clicks are left unhandled, so other handlers may act on them.
                return false;
            }
        };

        @Override
        public CardListener createStyled(CardBase card, AbstractCardModel model, CardItem event, int action, int eventType) {
            // Both factory methods return the same dispatcher, so every card shares one click
            // policy.
            return dispatcher;
        }

        @Override
        public CardListener create(String tag, int eventId, int channelId, int position) {
            return dispatcher;
        }
    }
}
