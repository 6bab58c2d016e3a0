/*
 * Shows a card's first item as a poster and a title and plays its video inside the card. bindData
 * stores the item on the ViewHolder. A tap on the play button does three things: the first time,
 * it builds one CardVideoView with its layers and one PumaVideoPlayer for the holder; every time,
 * it wraps the item in a fresh VideoData and hands both to the player. VideoData turns the item's
 * click data and its other map into the answers the player and its layers ask for. The ViewHolder
 * takes the layers' action events and the registered broadcasts and turns user requests into
 * player calls or into SHARE, PAY, LOGIN or DANMAKU calls on the card channel.
 */
package com.velreren.card.common.viewmodel;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Rect;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import org.velreren.basecard.common.share.ShareEntity;
import org.velreren.basecard.common.statics.CardRuntime;
import org.velreren.basecard.common.video.CardVideoBuyData;
import org.velreren.basecard.common.video.base.CardVideoActionHandler;
import org.velreren.basecard.common.video.data.CardVideoCustomAction;
import org.velreren.basecard.common.video.data.CardVideoData;
import org.velreren.basecard.common.video.data.CardVideoEventAction;
import org.velreren.basecard.common.video.data.CardVideoLayerType;
import org.velreren.basecard.common.video.data.CardVideoScreenMode;
import org.velreren.basecard.common.video.data.VideoRates;
import org.velreren.basecard.common.video.filter.ActionFilter;
import org.velreren.basecard.common.video.helper.VideoUtils;
import org.velreren.basecard.common.video.layer.CardVideoBuyInfoLayer;
import org.velreren.basecard.common.video.layer.CardVideoExceptionLayer;
import org.velreren.basecard.common.video.layer.CardVideoFloatTipBar;
import org.velreren.basecard.common.video.layer.CardVideoFragmentLayer;
import org.velreren.basecard.common.video.layer.CardVideoLoadingBar;
import org.velreren.basecard.common.video.layer.CardVideoPauseBar;
import org.velreren.basecard.common.video.layer.landscape.CardVideoLandscapeBottomTipsLayer;
import org.velreren.basecard.common.video.layer.landscape.CardVideoLandscapeFooterBar;
import org.velreren.basecard.common.video.layer.landscape.CardVideoLandscapeGestureLayer;
import org.velreren.basecard.common.video.layer.landscape.CardVideoLandscapeHeaderBar;
import org.velreren.basecard.common.video.layer.landscape.CardVideoLandscapeRateLayer;
import org.velreren.basecard.common.video.layer.landscape.CardVideoLandscapeShareLayer;
import org.velreren.basecard.common.video.layer.portrait.CardVideoPortraitFooterBar;
import org.velreren.basecard.common.video.layer.portrait.CardVideoPortraitGestureLayer;
import org.velreren.basecard.common.video.listener.VideoActionHandler;
import org.velreren.basecard.common.video.player.PumaVideoPlayer;
import org.velreren.basecard.common.video.player.api.VideoPlayer;
import org.velreren.basecard.common.video.view.contract.CardVideoPlayerView;
import org.velreren.basecard.common.video.view.contract.VideoLayer;
import org.velreren.basecard.common.video.view.contract.VideoWindowHost;
import org.velreren.basecard.common.video.view.impl.CardVideoView;
import org.velreren.basecard.common.video.view.impl.CardVideoWindowManager;
import org.velreren.basecore.card.channel.CardChannelListener;
import org.velreren.basecore.card.entity.ChannelEntity;
import org.velreren.basecore.card.model3.CardItem;
import org.velreren.basecore.card.view.AbstractCardItemVideo;
import org.velreren.basecore.card.view.AbstractCardModel;
import org.velreren.pluginlibrary.utils.ResourceTool;

/**
 * Video card: the poster and title of the card's first item; a tap on it plays the item's video in
 * a CardVideoView inside the card (full screen on request). The item's click_event data names the
 * video (title, album_id, vid, videoUrl: the rate played first, shareUrl, and buy_info for a paid
 * one) and its "other" entries rate_N the URL of each rate N (VideoRates.RATE_*), "preview" the
 * ms a paid video plays free (none or 0: nothing), "danmaku" 1 for a video with danmaku on. Shares,
 * purchases, sign-ins and danmaku go to the host (the card channel: SHARE, PAY, LOGIN, DANMAKU).
 */
public class VideoCardModel extends AbstractCardItemVideo<VideoCardModel.ViewHolder> {

    /**
     * Play layout, full screen, rate, title, seek, line progress, portrait on hide, preview limit,
     * gestures.
     */
    private static final List<Integer> ABILITIES = Arrays.asList(1, 3, 5, 10, 11, 16, 18, 31, 33);

    @Override
    public int getViewType() {
        return 11;
    }

    @Override
    public View createView(ViewGroup parent, ResourceTool resource) {
        // The card_video_item layout must contain the ids that ViewHolder looks up:
        // card_video_poster, card_video_title, card_video_window and card_video_play.
        return inflateView(parent, resource, "card_video_item");
    }

    @Override
    public AbstractCardModel.ViewHolder createViewHolder(View v, ResourceTool resource) {
        return new ViewHolder(v, resource);
    }

    @Override
    public void bindData(Context context, ViewHolder holder, ResourceTool resource, CardChannelListener eventCallback) {
        // The superclass binds first. Only the first entry of cardItems is used, so the card needs
        // at least one item, because get(0) throws on an empty list.
        super.bindData(context, holder, resource, eventCallback);
        ChannelEntity item = cardItems.get(0);
        loadImage(item, holder.poster);
        bindText(item, resource, holder.title);
        // The holder keeps the item so that the next play() builds its VideoData from it; a holder
        // bound to a new item plays the new item.
        holder.item = item;
    }

    /**
     * One card's video: its rates, pay and danmaku come from the item, the card's abilities are its
     * policy, and its position and length are its player's.
     */
    static class VideoData extends CardVideoData<ChannelEntity> {
        /**
         * Filled once in the constructor and returned as the same object by getVideoRate, so
         * getRateIndex reads whatever rate is current on it.
         */
        private final VideoRates rates = new VideoRates();
        private final VideoPlayer player;

        VideoData(ChannelEntity item, VideoPlayer player) {
            // data must be set before anything else, because event() and getVid(), which the rate
            // loop below calls, both read it.
            data = item;
            this.player = player;
            // The filter is evaluated on every accept call, not once, so it always follows the
            // item's current click data.
            policy = new ActionFilter() {
                @Override
                public boolean accept(int action) {
                    // 15: share, for a video with a link to share
                    return ABILITIES.contains(action) || action == 15 && event().shareUrl != null;
                }
            };
            // reverseOrder sorts rates with the highest number first, and two keys that parse to
            // the same number keep only the later one. Example: other {rate_4: a, rate_16: b}
            // gives the list [16, 4].
            TreeMap<Integer, VideoRates.VideoRate> byRate = new TreeMap<>(Collections.<Integer>reverseOrder());
            if (item.other != null) {
                for (Map.Entry<String, String> entry : item.other.entrySet()) {
                    if (entry.getKey().startsWith("rate_")) {
                        VideoRates.VideoRate rate = new VideoRates.VideoRate();
                        // Everything after the five characters of rate_ must be an integer,
                        // because parseInt throws otherwise.
                        rate.rate = Integer.parseInt(entry.getKey().substring(5));
                        rate.url = entry.getValue();
                        rate.vid = getVid();
                        // A rate is marked as playing when its URL equals the click data's
                        // videoUrl, so the rate the item names is the one that starts.
                        rate.isPlayingRate = rate.url.equals(event().videoUrl);
                        byRate.put(rate.rate, rate);
                    }
                }
            }
            // With no other map, or no rate_ keys in it, the list of rates is empty.
            rates.setAvailableVideoRates(new ArrayList<>(byRate.values()));
        }

        private CardItem.CardData event() {
            // With no click event, or no data in it, every call returns a new empty CardData.
            // Callers can therefore read fields without a null check, but nothing written to it is
            // kept.
            return data.click_event != null && data.click_event.data != null ? data.click_event.data : new CardItem.CardData();
        }

        @Override
        public VideoRates getVideoRate() {
            return rates;
        }

        @Override
        public boolean isLive() {
            return false;
        }

        /** A paid video: it has something to buy. */
        @Override
        public boolean isVip() {
            return event().buy_info != null;
        }

        /** With allowsDanmaku, danmaku supported and on. */
        @Override
        public boolean supportsDanmaku() {
            return "1".equals(data.getStrOtherInfo("danmaku"));
        }

        /** The video is given to the player only to be played. */
        @Override
        public boolean isPlaying() {
            return true;
        }

        @Override
        public int getRateIndex(boolean isRecord) {
            VideoRates.VideoRate rate = rates.getCurrentVideoRateData();
            // Returns the current rate's own number, not its position in the list, or 0 when no
            // rate is current.
            return rate != null ? rate.rate : 0;
        }

        @Override
        public boolean allowsDanmaku() {
            // Gives the same answer as supportsDanmaku: the other map's danmaku entry must be
            // exactly "1".
            return supportsDanmaku();
        }

        @Override
        public int getDuration() {
            // Duration and position come live from the player on every call rather than being
            // stored here.
            return player.getDuration();
        }

        @Override
        public int getCurrentPosition() {
            return player.getCurrentPosition();
        }

        /**
         * The preview limit (ms) of a paid video, -1 when it has none or 0 (nothing is free); 0 (no
         * limit) for a free one.
         */
        @Override
        public int getPreviewLimit() {
            int preview = data.getIntOtherInfo("preview");
            // Example: preview 30000 on a paid video gives 30000, and preview 0 or none on a paid
            // video gives -1. Any free video gives 0, whatever preview says.
            return isVip() ? (preview == 0 ? -1 : preview) : 0;
        }

        @Override
        public String getAlbumId() {
            return event().album_id;
        }

        @Override
        public String getVid() {
            return event().vid;
        }

        @Override
        public String getTitle() {
            return event().title;
        }

        /** Sizes unknown. */
        @Override
        public long getVideoSize(int rate) {
            return -1;
        }
    }

    /**
     * The card's views and its video: the player view is made on the first play and lives in the
     * card's window manager; player and layer events come back here, and network changes too. A
     * paid video shows its buy panel when its preview has ended.
     */
    public static class ViewHolder extends AbstractCardItemVideo.ViewHolder implements VideoActionHandler {
        final ImageView poster;
        final TextView title;
        /**
         * The container that the video view is added to; its current size gives the play
         * rectangle.
         */
        final CardVideoWindowManager window;
        ChannelEntity item;
        /**
         * A new one is made on every play().
         */
        private VideoData videoData;
        /**
         * Built on the first play and reused after that. videoView and player are always built
         * together, so a non-null videoView means a player exists.
         */
        private CardVideoView videoView;
        private PumaVideoPlayer player;

        ViewHolder(View view, ResourceTool res) {
            super(view, res);
            poster = (ImageView) view.findViewById(res.getResourceIdForId("card_video_poster"));
            title = (TextView) view.findViewById(res.getResourceIdForId("card_video_title"));
            window = (CardVideoWindowManager) view.findViewById(res.getResourceIdForId("card_video_window"));
            view.findViewById(res.getResourceIdForId("card_video_play")).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    play();
                }
            });
            view.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
                @Override
                public void onViewAttachedToWindow(View v) {
                }

                @Override
                public void onViewDetachedFromWindow(View v) {
                    // Leaving the window stops playback, so a card scrolled off screen does not
                    // keep playing. The view and the player are kept for the next play.
                    if (player != null) {
                        player.stop();
                    }
                }
            });
        }

        /** Plays the card's video from the start. */
        void play() {
            Context context = itemView.getContext();
            // The view, its layers and the player are built once per holder, so a recycled holder
            // reuses them.
            if (videoView == null) {
                videoView = new CardVideoView(context);
                videoView.setCardVideoViewGroupListEnumMap(layers(context));
                player = new PumaVideoPlayer(context);
                videoView.setVideoPlayer(player, player.getView());
            }
            // A fresh VideoData is built each time from the holder's current item and tied to this
            // player, so rates and pay state follow the item bound most recently.
            videoData = new VideoData(item, player);
            videoView.setVideoViewHolder(this);
            // The view is made visible again because it may have been hidden when the previous
            // video ended.
            videoView.setVisibility(View.VISIBLE);
            // The view is placed at the window's present size on every play, so a window resized
            // since the last play gets a matching rectangle.
            window.addVideoView(videoView, getWindowRect());
            // The player starts only after the view has its holder, its place and its visibility.
            player.play(videoData, videoView);
        }

        private static Map<CardVideoScreenMode, List<VideoLayer>> layers(Context c) {
            // An EnumMap keyed by screen mode. Each mode gets its own new layer instances built
            // for this context, in the order listed.
            Map<CardVideoScreenMode, List<VideoLayer>> layers = new EnumMap<>(CardVideoScreenMode.class);
            layers.put(CardVideoScreenMode.PUBLIC, fill(new CardVideoLoadingBar(c, CardVideoLayerType.LOADING),
                    new CardVideoFloatTipBar(c, CardVideoLayerType.TIPS),
                    new CardVideoExceptionLayer(c, CardVideoLayerType.EXCEPTION_TIPS),
                    new CardVideoBuyInfoLayer(c, CardVideoLayerType.LAYER_BUY_INFO)));
            layers.put(CardVideoScreenMode.PORTRAIT, fill(new CardVideoPortraitGestureLayer(c, CardVideoLayerType.GESTURE_TIPS_PORTRAIT),
                    new CardVideoPortraitFooterBar(c, CardVideoLayerType.FOOTER),
                    new CardVideoPauseBar(c, CardVideoLayerType.PAUSE)));
            layers.put(CardVideoScreenMode.LANDSCAPE, fill(new CardVideoLandscapeGestureLayer(c, CardVideoLayerType.GESTURE_TIPS_LANDSCAPE),
                    new CardVideoLandscapeHeaderBar(c, CardVideoLayerType.HEADER),
                    new CardVideoLandscapeFooterBar(c, CardVideoLayerType.FOOTER),
                    new CardVideoLandscapeBottomTipsLayer(c, CardVideoLayerType.RATE_TIPS),
                    new CardVideoFragmentLayer(c, CardVideoLayerType.TIPS),
                    new CardVideoLandscapeRateLayer(c, CardVideoLayerType.RATE_LAYER),
                    new CardVideoLandscapeShareLayer(c, CardVideoLayerType.SHARE_LAYER)));
            return layers;
        }

        /** Each layer covers the whole video; its content places itself. */
        private static List<VideoLayer> fill(VideoLayer... layers) {
            // Gives each layer's view MATCH_PARENT RelativeLayout parameters before the layers are
            // handed over.
            for (VideoLayer layer : layers) {
                layer.getView().setLayoutParams(new RelativeLayout.LayoutParams(
                        RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
            }
            // Arrays.asList gives a fixed-size list over the array, so layers can be replaced in
            // it but not added or removed.
            return Arrays.asList(layers);
        }

        @Override
        public IntentFilter[] getRegisterFilters() {
            // The card's own network broadcast; onHandleIntent treats every action other than the
            // sign-in as this one.
            return new IntentFilter[]{new IntentFilter("NETWORK_CHANGED_FOR_VIDEO")};
        }

        /** The system's: the passport's sign-in. */
        @Override
        public IntentFilter[] getSystemFilters() {
            return new IntentFilter[]{new IntentFilter("IPassportAction.BroadCast.LOGIN")};
        }

        /**
         * The network changed: the video that plays checks it again (on mobile data it stops at the
         * data tip).
         * Signed in: a buy panel that asks to sign in shows again, for the user.
         */
        @Override
        public void onHandleIntent(Context hostContext, AbstractCardModel cardModel, String action, Intent intent,
                                   ResourceTool hostResource, CardChannelListener eventCallback) {
            if ("IPassportAction.BroadCast.LOGIN".equals(action)) {
                // The sign-in panel is found by the host resource id login_linerlayout inside the
                // video view. Before the first play there is no view, so nothing happens.
                View signIn = videoView == null ? null
                        : videoView.findViewById(hostResource.getResourceIdForId("login_linerlayout"));
                if (signIn != null && signIn.isShown()) {
                    // Sends the end-of-preview event back through onData, which shows the buy
                    // panel again for a paid video.
                    onData(VideoUtils.createEventData(7619));
                }
            } else if (videoView != null && player.isPlayingNow()) {
                // Only a video that is playing right now receives the event; a paused or stopped
                // one is left as it is.
                videoView.onData(VideoUtils.createEventData(76105));
            }
        }

        // CardVideoHolder

        /**
         * A paid video that played to its end has played its preview: the view, hidden at the end,
         * shows its buy panel.
         */
        @Override
        public void onData(CardVideoEventAction videoEventAction) {
            // Every other event is ignored, and so is this one for a free video.
            if (videoEventAction.what == 7619 && videoData.isVip()) {
                videoView.setVisibility(View.VISIBLE);
                // The buy panel event carries the click data's buy_info as its obj.
                CardVideoEventAction buyInfo = VideoUtils.createEventData(76111);
                buyInfo.obj = videoData.event().buy_info;
                videoView.onData(buyInfo);
            }
        }

        /** Layer events are not reported further. */
        @Override
        public void bindLayer(View view, VideoLayer layer, CardVideoCustomAction extras) {
        }

        @Override
        public VideoActionHandler getEventListener() {
            return this;
        }

        /** 17: the error layer's retry and continue: a paused video plays on, others again. */
        @Override
        public void setViewState(int viewState) {
            // Any view state other than 17 is ignored. A paused player gets setSpeed(7004); any
            // other player state leads to play(), which builds a new VideoData and starts again.
            if (viewState == 17 && player.isPaused()) {
                player.setSpeed(7004);
            } else if (viewState == 17) {
                play();
            }
        }

        @Override
        public void setLabel(View view, String label) {
            // The label becomes the view's content description, which accessibility services read
            // aloud.
            view.setContentDescription(label);
        }

        @Override
        public Rect getWindowRect() {
            // The rectangle starts at 0,0 with the window's current size; before layout that size
            // is 0 by 0.
            return new Rect(0, 0, window.getWidth(), window.getHeight());
        }

        @Override
        public VideoWindowHost getWindowHost() {
            return window;
        }

        @Override
        public CardVideoData getVideoInfo() {
            return videoData;
        }

        // VideoActionHandler: what the user asks of the player

        @Override
        public boolean handleEvent(CardVideoPlayerView view, View callerObj, CardVideoActionHandler event) {
            // Returns true for every action code handled here and false for the rest. arg1 carries
            // the value for volume, speed and seek.
            switch (event.what) {
                case 1172:
                    // a window switch mutes the player; the new window plays with sound
                    player.setMuted(false);
                    return true;
                case 1173:
                    player.setVolume(event.arg1);
                    return true;
                case 1174:
                    player.setSpeed(event.arg1);
                    return true;
                case 1175:
                    player.seekTo(event.arg1);
                    return true;
                case 11720:
                    // obj must be the VideoRates object, and the player switches to its pending
                    // rate, not its current one.
                    VideoRates rates = (VideoRates) event.obj;
                    player.switchRate(rates.getPendingVideoRateData());
                    return true;
                case 11721:
                    // The share bundle holds the platform taken from the chosen ShareEntity's id,
                    // the video's title, and the click data's shareUrl as the link.
                    Bundle share = new Bundle();
                    share.putString("platform", ((ShareEntity) event.obj).getId());
                    share.putString("title", videoData.getTitle());
                    share.putString("link", videoData.event().shareUrl);
                    eventCallback.call("SHARE", share);
                    return true;
                case 11732:
                case 11742:
                    // the buy panel's sign-in; a danmaku tap signed out (signed in, the popup opens)
                    if (event.what == 11732 || !CardRuntime.isVideoEnabled()) {
                        // Action 11732 always asks the host to sign in. Action 11742 does so only
                        // while CardRuntime.isVideoEnabled() is false, and is reported as handled
                        // either way.
                        eventCallback.call("LOGIN", null);
                    }
                    return true;
                case 11730:
                case 11731:
                case 11733:
                    // Three buy actions share one PAY request. It carries album_id, and also fr,
                    // but only when the payload is a CardVideoBuyData.
                    Bundle pay = new Bundle();
                    pay.putString("album_id", videoData.getAlbumId());
                    if (event.getPayload() instanceof CardVideoBuyData) {
                        pay.putString("fr", ((CardVideoBuyData) event.getPayload()).fr);
                    }
                    eventCallback.call("PAY", pay);
                    return true;
                case 11738:
                    Bundle danmaku = new Bundle();
                    danmaku.putString("vid", videoData.getVid());
                    // obj must be the danmaku text as a String; it goes to the host together with
                    // the video's vid.
                    danmaku.putString("text", (String) event.obj);
                    eventCallback.call("DANMAKU", danmaku);
                    return true;
                default:
                    // Unknown codes are reported as not handled here.
                    return false;
            }
        }

        @Override
        public CardVideoActionHandler getVideoAction(int actionId) {
            // Returns a new handler on every call with only its what set to actionId; its other
            // fields keep their defaults.
            CardVideoActionHandler action = new CardVideoActionHandler();
            action.what = actionId;
            return action;
        }
    }
}
