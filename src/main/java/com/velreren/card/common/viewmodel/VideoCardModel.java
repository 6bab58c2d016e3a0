package com.velreren.card.common.viewmodel;

import android.content.Context;
import android.graphics.Rect;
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

import org.velreren.basecard.common.video.base.CardVideoActionHandler;
import org.velreren.basecard.common.video.data.CardVideoCustomAction;
import org.velreren.basecard.common.video.data.CardVideoData;
import org.velreren.basecard.common.video.data.CardVideoEventAction;
import org.velreren.basecard.common.video.data.CardVideoLayerType;
import org.velreren.basecard.common.video.data.CardVideoScreenMode;
import org.velreren.basecard.common.video.data.VideoRates;
import org.velreren.basecard.common.video.filter.ActionFilter;
import org.velreren.basecard.common.video.layer.CardVideoExceptionLayer;
import org.velreren.basecard.common.video.layer.CardVideoFloatTipBar;
import org.velreren.basecard.common.video.layer.CardVideoLoadingBar;
import org.velreren.basecard.common.video.layer.CardVideoPauseBar;
import org.velreren.basecard.common.video.layer.landscape.CardVideoLandscapeBottomTipsLayer;
import org.velreren.basecard.common.video.layer.landscape.CardVideoLandscapeFooterBar;
import org.velreren.basecard.common.video.layer.landscape.CardVideoLandscapeGestureLayer;
import org.velreren.basecard.common.video.layer.landscape.CardVideoLandscapeHeaderBar;
import org.velreren.basecard.common.video.layer.landscape.CardVideoLandscapeRateLayer;
import org.velreren.basecard.common.video.layer.portrait.CardVideoPortraitFooterBar;
import org.velreren.basecard.common.video.layer.portrait.CardVideoPortraitGestureLayer;
import org.velreren.basecard.common.video.listener.VideoActionHandler;
import org.velreren.basecard.common.video.player.PumaVideoPlayer;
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
 * video (title, album_id, vid, videoUrl: the rate played first) and its "other" entries rate_N the
 * URL of each rate N (VideoRates.RATE_*).
 */
public class VideoCardModel extends AbstractCardItemVideo<VideoCardModel.ViewHolder> {

    /** Play layout, full screen, rate, title, seek, line progress, portrait on hide, gestures. */
    private static final List<Integer> ABILITIES = Arrays.asList(1, 3, 5, 10, 11, 16, 18, 33);

    @Override
    public int getViewType() {
        return 11;
    }

    @Override
    public View createView(ViewGroup parent, ResourceTool resource) {
        return inflateView(parent, resource, "card_video_item");
    }

    @Override
    public AbstractCardModel.ViewHolder createViewHolder(View v, ResourceTool resource) {
        return new ViewHolder(v, resource);
    }

    @Override
    public void bindData(Context context, ViewHolder holder, ResourceTool resource, CardChannelListener eventCallback) {
        super.bindData(context, holder, resource, eventCallback);
        ChannelEntity item = cardItems.get(0);
        loadImage(item, holder.poster);
        bindText(item, resource, holder.title);
        holder.item = item;
    }

    /**
     * One card's video: its rates come from the item, and the card's abilities are its policy.
     */
    static class VideoData extends CardVideoData<ChannelEntity> {
        private final VideoRates rates = new VideoRates();

        VideoData(ChannelEntity item) {
            data = item;
            policy = new ActionFilter() {
                @Override
                public boolean accept(int action) {
                    return ABILITIES.contains(action);
                }
            };
            TreeMap<Integer, VideoRates.VideoRate> byRate = new TreeMap<>(Collections.<Integer>reverseOrder());
            if (item.other != null) {
                for (Map.Entry<String, String> entry : item.other.entrySet()) {
                    if (entry.getKey().startsWith("rate_")) {
                        VideoRates.VideoRate rate = new VideoRates.VideoRate();
                        rate.rate = Integer.parseInt(entry.getKey().substring(5));
                        rate.url = entry.getValue();
                        rate.vid = getVid();
                        rate.isPlayingRate = rate.url.equals(event().videoUrl);
                        byRate.put(rate.rate, rate);
                    }
                }
            }
            rates.setAvailableVideoRates(new ArrayList<>(byRate.values()));
        }

        private CardItem.CardData event() {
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

        @Override
        public boolean isVip() {
            return false;
        }

        /** With isFullScreen, danmaku supported and on: no danmaku here. */
        @Override
        public boolean isAd() {
            return false;
        }

        /** The video is given to the player only to be played. */
        @Override
        public boolean isPlaying() {
            return true;
        }

        @Override
        public int getRateIndex(boolean isRecord) {
            VideoRates.VideoRate rate = rates.getCurrentVideoRateData();
            return rate != null ? rate.rate : 0;
        }

        @Override
        public boolean isFullScreen() {
            return false;
        }

        @Override
        public int getDuration() {
            return 0;
        }

        @Override
        public int getCurrentPosition() {
            return 0;
        }

        /** No preview limit. */
        @Override
        public int getProgress() {
            return 0;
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
     * card's window manager; player and layer events come back here.
     */
    public static class ViewHolder extends AbstractCardItemVideo.ViewHolder implements VideoActionHandler {
        final ImageView poster;
        final TextView title;
        final CardVideoWindowManager window;
        ChannelEntity item;
        private VideoData videoData;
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
                    if (player != null) {
                        player.stop();
                    }
                }
            });
        }

        /** Plays the card's video from the start. */
        void play() {
            Context context = itemView.getContext();
            if (videoView == null) {
                videoView = new CardVideoView(context);
                videoView.setCardVideoViewGroupListEnumMap(layers(context));
                player = new PumaVideoPlayer(context);
                videoView.setVideoPlayer(player, player.getView());
            }
            videoData = new VideoData(item);
            videoView.setVideoViewHolder(this);
            videoView.setVisibility(View.VISIBLE);
            window.addVideoView(videoView, getWindowRect());
            player.play(videoData, videoView);
        }

        private static Map<CardVideoScreenMode, List<VideoLayer>> layers(Context c) {
            Map<CardVideoScreenMode, List<VideoLayer>> layers = new EnumMap<>(CardVideoScreenMode.class);
            layers.put(CardVideoScreenMode.PUBLIC, fill(new CardVideoLoadingBar(c, CardVideoLayerType.LOADING),
                    new CardVideoFloatTipBar(c, CardVideoLayerType.TIPS),
                    new CardVideoExceptionLayer(c, CardVideoLayerType.EXCEPTION_TIPS)));
            layers.put(CardVideoScreenMode.PORTRAIT, fill(new CardVideoPortraitGestureLayer(c, CardVideoLayerType.GESTURE_TIPS_PORTRAIT),
                    new CardVideoPortraitFooterBar(c, CardVideoLayerType.FOOTER),
                    new CardVideoPauseBar(c, CardVideoLayerType.PAUSE)));
            layers.put(CardVideoScreenMode.LANDSCAPE, fill(new CardVideoLandscapeGestureLayer(c, CardVideoLayerType.GESTURE_TIPS_LANDSCAPE),
                    new CardVideoLandscapeHeaderBar(c, CardVideoLayerType.HEADER),
                    new CardVideoLandscapeFooterBar(c, CardVideoLayerType.FOOTER),
                    new CardVideoLandscapeBottomTipsLayer(c, CardVideoLayerType.RATE_TIPS),
                    new CardVideoLandscapeRateLayer(c, CardVideoLayerType.RATE_LAYER)));
            return layers;
        }

        /** Each layer covers the whole video; its content places itself. */
        private static List<VideoLayer> fill(VideoLayer... layers) {
            for (VideoLayer layer : layers) {
                layer.getView().setLayoutParams(new RelativeLayout.LayoutParams(
                        RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
            }
            return Arrays.asList(layers);
        }

        // CardVideoHolder

        @Override
        public void onData(CardVideoEventAction videoEventAction) {
        }

        /** Layer events are not reported further. */
        @Override
        public void bindLayer(View view, VideoLayer layer, CardVideoCustomAction extras) {
        }

        @Override
        public VideoActionHandler getEventListener() {
            return this;
        }

        /** 17: play again (the error layer's retry). */
        @Override
        public void setViewState(int viewState) {
            if (viewState == 17) {
                play();
            }
        }

        @Override
        public void setLabel(View view, String label) {
            view.setContentDescription(label);
        }

        @Override
        public Rect getWindowRect() {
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
                    VideoRates rates = (VideoRates) event.obj;
                    player.switchRate(rates.getPendingVideoRateData());
                    return true;
                default:
                    return false;
            }
        }

        @Override
        public CardVideoActionHandler getVideoAction(int actionId) {
            CardVideoActionHandler action = new CardVideoActionHandler();
            action.what = actionId;
            return action;
        }
    }
}
