/*
 * A FrameLayout that holds a card's video surface, a danmaku container and three layer groups
 * (public, portrait, landscape), and routes player events, layer actions and touch gestures among
 * them. Player events come in through onData: every layer group sees them first, then the event
 * code picks a playback-state change on the progress ticker, and last the holder's observer is
 * told. Layer actions go to the public group, then to the group for the current window mode, then
 * to the holder. Touches on the video container feed a GestureDetector whose listener posts codes
 * to a main-looper handler, and dispatchMessage turns those codes into calls on the gesture-tips
 * layer. Window switches go through the holder's window host, then updateWindowMode lays out the
 * containers and schedules a resize of the video; the layer groups must be built before any of
 * these paths run, because they use the groups without null checks.
 */
package org.velreren.basecard.common.video.view.impl;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.velreren.basecard.common.R;
import org.velreren.basecard.common.statics.CardRuntime;
import org.velreren.basecard.common.util.CardLog;
import org.velreren.basecard.common.util.CollectionUtils;
import org.velreren.basecard.common.video.VideoGestureListener;
import org.velreren.basecard.common.video.VideoStateListener;
import org.velreren.basecard.common.video.base.CardVideoActionHandler;
import org.velreren.basecard.common.video.data.CardVideoCustomAction;
import org.velreren.basecard.common.video.data.CardVideoData;
import org.velreren.basecard.common.video.data.CardVideoEventAction;
import org.velreren.basecard.common.video.data.CardVideoLayerType;
import org.velreren.basecard.common.video.data.CardVideoOrientation;
import org.velreren.basecard.common.video.data.CardVideoScreenMode;
import org.velreren.basecard.common.video.listener.VideoActionHandler;
import org.velreren.basecard.common.video.listener.VideoDataCallback;
import org.velreren.basecard.common.video.helper.DisplayUtils;
import org.velreren.basecard.common.video.helper.VideoUtils;
import org.velreren.basecard.common.video.player.api.PlaybackInterceptor;
import org.velreren.basecard.common.video.player.api.ProgressTicker;
import org.velreren.basecard.common.video.player.api.VideoPlayer;
import org.velreren.basecard.common.video.player.progress.CardProgressUpdater;
import org.velreren.basecard.common.video.player.progress.PlayTimer;
import org.velreren.basecard.common.video.view.contract.CardVideoHolder;
import org.velreren.basecard.common.video.view.contract.CardVideoPlayerView;
import org.velreren.basecard.common.video.view.contract.VideoLayer;
import org.velreren.basecard.common.video.view.contract.VideoWindowHost;
import org.velreren.basecore.utils.ScreenUtils;
import org.velreren.basecore.utils.ViewUtils;

/**
 * Subclasses can override getGestureEnable, createGestureHelper and the protected event handlers.
 * The fields playing and windowMode are shared by touch handling, layer routing and the event
 * handlers.
 */
public class AbsCardVideoView extends FrameLayout implements CardVideoPlayerView {
    protected static final String TAG = "CardVideoPlayer-AbsCardVideoView";
    protected VideoPlayer videoPlayer;
    protected ProgressTicker progressUpdater;
    protected RelativeLayout danmakuContainer;
    protected FrameLayout videoContainer;
    protected VideoGestureListener gestureHelper;
    protected GestureDetector gestureDetector;
    protected boolean playing = false;
    /**
     * Defaults to 16; within this class only setCardVideoViewType changes it.
     */
    protected int cardVideoViewType = 16;
    protected CardVideoLayerManager landscapeLayers;
    protected CardVideoLayerManager portraitLayers;
    protected CardVideoLayerManager publicLayers;
    /**
     * Decides which layer group gets routed actions and how parents may intercept touches. It
     * changes only in updateWindowMode, on an animated switch while a listener exists.
     */
    protected CardVideoOrientation windowMode = CardVideoOrientation.PORTRAIT;
    protected CardVideoHolder videoViewHolder;
    protected CardVideoHandler messageHandler;
    private VideoActionHandler videoEventListener;
    /**
     * Set by initRunnable and cleared by every onData, so a posted initRunnable resets the view
     * only if no reset has run since the last event.
     */
    private boolean initialized;
    /**
     * Posted from setVideoViewHolder, so it runs on the UI thread after the current frame rather
     * than while the holder is being bound.
     */
    private Runnable initRunnable = new Runnable() {
        @Override
        public void run() {
            if (!initialized) {
                CardLog.logError(TAG, "init");
                CardVideoOrientation originOrientation = CardVideoOrientation.PORTRAIT;
                // markNow and takeElapsed bracket the reset, and the elapsed time goes to the
                // trace log.
                PlayTimer.markNow();
                // switchWindowMode does nothing without a player and a window host, so the
                // updateWindowMode call after it is what makes sure the portrait layout gets
                // applied. A duration of -1 means no animation and no events.
                switchWindowMode(originOrientation, AbsCardVideoView.this, -1);
                updateWindowMode(originOrientation, -1);
                landscapeLayers.releaseLayers(AbsCardVideoView.this);
                portraitLayers.releaseLayers(AbsCardVideoView.this);
                publicLayers.releaseLayers(AbsCardVideoView.this);
                CardLog.logError("CardVideoPlayer-CardVideoTrace", "time: ", PlayTimer.takeElapsed());
                initialized = true;
            }
        }
    };


    public AbsCardVideoView(Context context) {
        this(context, null);
    }

    public AbsCardVideoView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * initViews runs before progressUpdater is assigned, so initViews, or any override of it, sees
     * the ticker as null.
     */
    public AbsCardVideoView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews(context);
        progressUpdater = new CardProgressUpdater(AbsCardVideoView.this);
    }

    public void setCardVideoViewType(int type) {
        cardVideoViewType = type;
    }


    protected VideoGestureListener createGestureHelper(Handler handler) {
        return new VideoGestureListener(AbsCardVideoView.this, handler);
    }


    /**
     * The video container goes in at index 0, so the danmaku container and any layer containers
     * added later are drawn on top of the picture.
     */
    protected void initViews(Context context) {
        videoContainer = new FrameLayout(context);
        videoContainer.setId(R.id.card_video_view_container);
        addView(videoContainer, 0);
        danmakuContainer = new RelativeLayout(context);
        danmakuContainer.setId(R.id.danmaku_show_container);
        // Danmaku stays hidden until something shows it.
        danmakuContainer.setVisibility(View.GONE);
        addView(danmakuContainer);
        // Using the main looper makes gesture messages run on the UI thread, whichever thread
        // posted them.
        messageHandler = new CardVideoHandler(Looper.getMainLooper());
        // When getGestureEnable returns false, gestureDetector stays null, and handleTouch then
        // consumes nothing and never intercepts.
        if (getGestureEnable()) {
            videoContainer.setOnTouchListener(containerTouchListener);
            gestureHelper = createGestureHelper(messageHandler);
            gestureDetector = new GestureDetector(getContext(), gestureHelper);
            gestureHelper.setGestureEnabled(true);
        }
    }

    protected boolean getGestureEnable() {
        return true;
    }

    @Override
    public boolean hasAbility(int ability) {
        // Returns false when there is no holder, no data or no policy; otherwise the policy
        // decides.
        CardVideoData videoData = AbsCardVideoView.this.getVideoData();
        return videoData != null && videoData.policy != null && videoData.policy.accept(ability);
    }

    /**
     * Builds one layer group for each entry, then applies the portrait layout. That layout needs
     * both the portrait and the landscape groups to exist. A mode with no entry keeps the group it
     * had before.
     */
    public void setCardVideoViewGroupListEnumMap(Map<CardVideoScreenMode, List<VideoLayer>> map) {
        if (map != null && !CollectionUtils.isEmpty(map)) {
            Iterator it = map.entrySet().iterator();
            while (it.hasNext()) {
                Map.Entry<CardVideoScreenMode, List<VideoLayer>> item = (Map.Entry) it.next();
                createLayerGroup(this, item.getKey(), item.getValue());
            }
        }
        // With a duration of -1 this only sets group visibility and the container width; no event
        // is sent and windowMode is not changed.
        updateWindowMode(CardVideoOrientation.PORTRAIT, -1);
    }


    /**
     * Gives the view its player; the player's picture (surface) fills the video container.
     */
    public void setVideoPlayer(VideoPlayer player, View surface) {
        videoPlayer = player;
        // The old surface is removed first, so the container never holds two pictures. A null
        // surface leaves it empty.
        videoContainer.removeAllViews();
        if (surface != null) {
            videoContainer.addView(surface, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        }
    }

    /**
     * Gives the view the holder of the card it plays for, which also sees every event after the
     * layers, and sets it up afresh (portrait, layers released). The layer groups must be set
     * before.
     */
    public void setVideoViewHolder(CardVideoHolder holder) {
        videoViewHolder = holder;
        // The holder also becomes the onData observer. Clearing the cached listener makes
        // getVideoEventListener fetch it again from the new holder.
        eventObserver = holder;
        videoEventListener = null;
        post(initRunnable);
    }

    @Override
    public CardVideoHolder getVideoViewHolder() {
        return videoViewHolder;
    }

    @Override
    public VideoPlayer getVideoPlayer() {
        return videoPlayer;
    }

    @Override
    public void onData(CardVideoEventAction data) {

        // Clearing interruptedFlag lets onPlaybackInterrupted run its body again for this event.
        // Clearing initialized lets the next posted initRunnable reset the view.
        initialized = false;
        interruptedFlag = false;
        try {

            // Layers get each event before this view changes its own state and before the observer
            // is told.
            dispatchToLayers(data);
            // Codes not listed here change nothing in this view but still reach the layers and the
            // observer.
            switch (data.what) {
                case 763:
                    stopPlayback();
                    break;
                case 767:
                    startPlayback();
                    break;
                case 768:
                    resumeProgressUpdater();
                    break;
                case 769:
                case 7611:
                    resumePlayback();
                    break;
                case 7610:
                    pauseProgressUpdater();
                    break;
                case 7613:
                    startProgressUpdater();
                    break;
                case 7615:
                    hideVideoView(false);
                    break;
                case 7616:
                    onPlaybackInterrupted(false);
                    break;
                case 7617:
                    onPlaybackInterrupted(true);
                    break;
                case 7619:
                    hideVideoView(true);
                    break;
                case 76101:
                    markNotPlaying();
                    break;
                case 76106:
                    releaseVideoPlayer();
                    break;
                default:
                    break;
            }
            if (eventObserver != null) {
                eventObserver.onData(data);
            }
        } catch (Exception e) {
            CardLog.logException(TAG, e);
            if (CardRuntime.isReady()) {
                throw e;
            }
        }
    }

    @Override
    public void dispatchLayerAction(VideoLayer handler, View view, int action) {
        switch (action) {
            case 3:
                dispatchLayerEvent(handler, view, createLayerParams(action));
                reportAction(view, 11725);
                return;
            case 24:
                dispatchLayerEvent(handler, view, createLayerParams(action));
                reportAction(view, 11740);
                return;
            case 25:
                dispatchLayerEvent(handler, view, createLayerParams(action));
                reportAction(view, 11741);
                return;
            default:
                return;
        }
    }

    private void reportAction(View view, int action) {
        sendVideoEvent(view, createEvent(action));
    }

    @Override
    public void sendVideoEvent(View view, CardVideoActionHandler customAction) {
        // The event is dropped when there is no listener or the action is null; buildEvent may
        // return null.
        VideoActionHandler listener = AbsCardVideoView.this.getVideoEventListener();
        if (!(listener == null || customAction == null)) {
            listener.handleEvent(AbsCardVideoView.this, view, customAction);
        }
    }

    private CardVideoActionHandler createEvent(int action) {
        return VideoUtils.buildEvent(action, AbsCardVideoView.this);
    }

    public CardVideoCustomAction createLayerParams(int action) {
        CardVideoCustomAction data = new CardVideoCustomAction();
        data.what = action;
        return data;
    }

    @Override
    public void dispatchLayerEvent(VideoLayer handler, View view, CardVideoCustomAction params) {
        dispatchToLayersWithView(handler, view, params);
    }


    /**
     * A null layer is ignored. Failures follow the same rule as onData: they are logged, and
     * rethrown only when the runtime is ready.
     */
    protected final void invokeLayer(VideoLayer trigger, View trigger_view, VideoLayer layer, CardVideoCustomAction params) {
        if (layer != null) {
            try {
                layer.onPlayerEvent(trigger, trigger_view, params);
            } catch (Exception e) {
                CardLog.logException(TAG, e);
                if (CardRuntime.isReady()) {
                    throw e;
                }
            }
        }
    }

    /**
     * Pauses the ticker without null-checking it; the constructor assigns it. Then the window rect
     * is refreshed and the video size is applied again, both after layout.
     */
    protected void stopPlayback() {
        playing = false;
        progressUpdater.pause();
        updateCardWindow();
        scheduleVideoLayoutUpdate();
    }

    protected void resumePlayback() {
        if (progressUpdater != null) {
            progressUpdater.start();
        }
        updateCardWindow();
    }

    /**
     * Posting the update lets the holder's rect be read after pending layout. The holder is looked
     * up when the runnable runs, so a holder that was dropped in the meantime skips the update.
     */
    private void updateCardWindow() {
        post(new Runnable() {
            @Override
            public void run() {
                CardVideoHolder holder = AbsCardVideoView.this.getVideoViewHolder();
                if (holder != null) {
                    AbsCardVideoView.this.getCardVideoWindowManager().updateWindowRect(holder.getWindowRect());
                }
            }
        });
    }

    protected void pauseProgressUpdater() {
        if (progressUpdater != null) {
            progressUpdater.pause();
        }
    }

    /**
     * Stops a second call of onPlaybackInterrupted, between two onData calls, from reporting and
     * resetting again.
     */
    private boolean interruptedFlag;

    /**
     * The body runs once per event. It reports code 11718, stops the ticker, clears the window
     * rect and switches to portrait with duration 1. When preserve is true, the view is also
     * detached from its parent and the holder is dropped, even if the body was skipped.
     */
    protected void onPlaybackInterrupted(boolean preserve) {
        if (!interruptedFlag) {
            CardLog.debug(TAG, "onInterrupted ", preserve, " ", videoPlayer);
            VideoActionHandler listener = AbsCardVideoView.this.getVideoEventListener();
            if (listener != null) {
                CardVideoActionHandler event = VideoUtils.buildEvent(11718, this);
                if (!(event == null || progressUpdater == null)) {
                    // arg1 carries the ticker's getInterval() value to the listener.
                    event.arg1 = progressUpdater.getInterval();
                }
                listener.handleEvent(this, null, event);
            }
            playing = false;
            if (progressUpdater != null) {
                progressUpdater.stop();
            }
            VideoWindowHost windowHost = getCardVideoWindowManager();
            if (windowHost != null) {
                if (preserve) {
                    // Detaching happens before the rect is cleared and before the switch to
                    // portrait.
                    windowHost.detachFromParent(this);
                }
                windowHost.updateWindowRect((Rect) null);
                // Duration 1 makes applyWindowMode notify the state listener and makes
                // updateWindowMode run its animated path.
                switchWindowMode(CardVideoOrientation.PORTRAIT, this, 1);
            }
            interruptedFlag = true;
        }
        if (preserve) {
            // After this, getVideoData, getCardVideoWindowManager and hasAbility find no holder.
            // getVideoEventListener keeps returning its cached listener, and the onData observer
            // is kept.
            videoViewHolder = null;
        }
    }


    /**
     * While playing is true, handleTouch ignores gestures and onViewTapped does nothing.
     */
    protected void startPlayback() {
        playing = true;
        if (progressUpdater != null) {
            progressUpdater.pause();
        }
        updateCardWindow();
    }

    /**
     * Clears playing, so gestures and taps are handled again while the ticker runs.
     */
    protected void resumeProgressUpdater() {
        playing = false;
        if (progressUpdater != null) {
            progressUpdater.start();
        }
    }

    protected void markNotPlaying() {
        playing = false;
    }

    /**
     * Portrait restore and the end notice happen only when a listener exists. The
     * ticker is stopped only for an incomplete hide.
     */
    protected void hideVideoView(boolean complete) {
        // The whole view is hidden before any listener work.
        setVisibility(View.GONE);
        CardVideoData data = getVideoData();
        VideoActionHandler listener = getVideoEventListener();
        if (listener != null) {
            restorePortraitIfNeeded(listener, data);
            notifyVideoEnded(listener, data, complete);
        }
        // A complete hide leaves the ticker as it is.
        if(!complete && progressUpdater != null){
            progressUpdater.stop();
        }
    }

    /**
     * Switches back to portrait only when the mode is not already portrait, and only if the policy
     * allows ability 18. Missing data or a missing policy counts as allowed.
     */
    protected void restorePortraitIfNeeded(VideoActionHandler listener, CardVideoData data) {
        if (windowMode != null && windowMode != CardVideoOrientation.PORTRAIT
                && (data == null || data.policy == null || data.policy.accept(18))) {
            switchWindowMode(CardVideoOrientation.PORTRAIT, this, 1);
        }
    }

    protected void notifyVideoEnded(VideoActionHandler listener, CardVideoData data, boolean complete) {
        // Code 11716 is reported only for an incomplete hide whose data still reports playing; the
        // ticker interval goes in arg1.
        if (!(data == null || complete)) {
            if (data.isPlaying()) {
                CardVideoActionHandler event2 = VideoUtils.buildEvent(11716, this);
                if (event2 != null && progressUpdater != null) {
                    event2.arg1 = progressUpdater.getInterval();
                }
                listener.handleEvent(this, null, event2);
            }
        }
    }

    protected void startProgressUpdater() {
        if (progressUpdater != null) {
            progressUpdater.start();
        }
    }

    /**
     * After this, switchWindowMode returns false and the scheduled resize does nothing until
     * setVideoPlayer is called with a new player.
     */
    protected void releaseVideoPlayer() {
        playing = false;
        videoPlayer = null;
        videoContainer.removeAllViews();
        if (progressUpdater != null) {
            progressUpdater.stop();
        }
    }

    /**
     * Progress goes to all three groups, whatever the window mode, in the order public, portrait,
     * landscape.
     */
    protected void dispatchToLayers(CardVideoEventAction data) {
        publicLayers.updateProgress(data);
        portraitLayers.updateProgress(data);
        landscapeLayers.updateProgress(data);
    }

    /**
     * The public group always gets the action first. After it, only the group for the current mode
     * gets it; in TINY no other group does. Last, the holder binds it.
     */
    protected void dispatchToLayersWithView(VideoLayer layerManager, View view, CardVideoCustomAction params) {
        CardVideoScreenMode mode = toLayerGroupType(windowMode);
        publicLayers.dispatchPlayerEvent(layerManager, view, params);
        switch (mode) {
            case PORTRAIT:
                portraitLayers.dispatchPlayerEvent(layerManager, view, params);
                break;
            case LANDSCAPE:
                landscapeLayers.dispatchPlayerEvent(layerManager, view, params);
                break;
        }
        CardVideoHolder holder = getVideoViewHolder();
        if (holder != null) {
            holder.bindLayer(view, layerManager, params);
        }
    }

    /**
     * Assigned only in setVideoViewHolder; onData tells it about every event after the layers.
     */
    private VideoDataCallback eventObserver;

    public ViewGroup getDanmakuContainerView() {
        return danmakuContainer;
    }

    public VideoWindowHost getCardVideoWindowManager() {
        // Returns null when there is no holder.
        return getVideoViewHolder() != null ? getVideoViewHolder().getWindowHost() : null;
    }


    @Override
    public CardVideoOrientation getVideoWindowMode() {
        return windowMode;
    }

    @Override
    public VideoActionHandler getVideoEventListener() {
        // Fetched lazily: while no holder exists it returns null and tries again next time. A
        // fetched listener is kept until setVideoViewHolder clears it.
        if (videoEventListener == null) {
            videoEventListener = videoViewHolder == null ? null : videoViewHolder.getEventListener();
        }
        return videoEventListener;
    }

    public PlaybackInterceptor getVideoManager() {
        // Returns null when there is no player.
        return videoPlayer == null ? null : videoPlayer.getPlaybackInterceptor();
    }


    @Override
    public CardVideoData getVideoData() {
        return videoViewHolder == null ? null : videoViewHolder.getVideoInfo();
    }


    @Override
    public ProgressTicker getVideoProgressUpdater() {
        return progressUpdater;
    }

    @Override
    public boolean isFloatingWindow() {
        return false;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // In landscape, parents are asked not to intercept any touch, so a scrolling container
        // cannot take over gestures on the full-width video.
        if (windowMode == CardVideoOrientation.LANDSCAPE) {
            requestDisallowInterceptTouchEvent(true);
        }
        return super.dispatchTouchEvent(ev);
    }

    private boolean touchIntercepted;
    MotionEvent lastTouchEvent;
    private int cachedLandscapeWidth;
    private int cachedLandscapeHeight;
    private View rootView;

    /**
     * Hides the soft keyboard on ACTION_UP. In portrait, parents may not intercept exactly while a
     * gesture is being intercepted. The return value tells the container whether it consumes the
     * touch.
     */
    protected View.OnTouchListener containerTouchListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View view, MotionEvent event) {
            if (event.getAction() == MotionEvent.ACTION_UP) {
                ViewUtils.hideSoftInput(view);
            }
            handleTouch(event);
            if (windowMode == CardVideoOrientation.PORTRAIT) {
                requestDisallowInterceptTouchEvent(touchIntercepted);
            }
            return touchIntercepted;
        }
    };


    /**
     * Gestures are ignored while playing is true or when there is no detector. touchIntercepted is
     * true if the detector consumed the event, if the move is a horizontal scroll from the saved
     * down event, or if seeking is in progress.
     */
    protected boolean handleTouch(MotionEvent event) {
        boolean consumed = false;
        if (gestureDetector != null && !playing) {
            consumed = gestureDetector.onTouchEvent(event);
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                // A copy is taken because the framework may reuse the event object after dispatch.
                // The copy belongs to this view and is recycled on up or cancel.
                lastTouchEvent = MotionEvent.obtain(event);
            }
            touchIntercepted = consumed || gestureHelper.isHorizontalScroll(lastTouchEvent, event) || gestureHelper.isSeekingState();
            // Action 1 is ACTION_UP and 3 is ACTION_CANCEL. Either one ends the gesture, frees the
            // saved down event and resets the helper.
            if (event.getAction() == 1 || event.getAction() == 3) {
                touchIntercepted = false;
                if (lastTouchEvent != null) {
                    lastTouchEvent.recycle();
                    lastTouchEvent = null;
                }
                if (gestureHelper != null) {
                    gestureHelper.resetGesture();
                }
                if (messageHandler != null) {
                    // Code 7 arrives one second later and shows the gesture tips through
                    // dispatchMessage.
                    messageHandler.sendEmptyMessageDelayed(7, 1000);
                }
            }
        }
        return consumed;
    }

    /**
     * Forwards each message to the outer dispatchMessage, so subclasses change the handling by
     * overriding that method.
     */
    protected class CardVideoHandler extends Handler {
        public CardVideoHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg != null) {
                AbsCardVideoView.this.dispatchMessage(msg);
            }
        }
    }

    /**
     * Codes: 1 volume, 2 brightness, 3 gesture data, 4 click, 5 tap, 7 tips, 8 gesture end. Any
     * other code is ignored.
     */
    protected void dispatchMessage(Message msg) {
        switch (msg.what) {
            case 1:
                onVolumeMessage(msg);
                return;
            case 2:
                onBrightnessMessage(msg);
                return;
            case 3:
                onGestureDataMessage(msg);
                return;
            case 4:
                onViewClicked(this);
                return;
            case 5:
                onViewTapped(this);
                return;
            case 7:
                showGestureTips();
                return;
            case 8:
                onGestureEndMessage(msg);
                return;
            default:
        }
    }

    /**
     * Does nothing without a player or while previewing. The public group is asked first whether
     * it handles the view; only if it doesn't is the group for the current mode asked. TINY asks
     * no other group.
     */
    protected void onViewClicked(View content) {
        if (videoPlayer != null && !videoPlayer.isPreviewing()) {
            CardVideoScreenMode mode = toLayerGroupType(windowMode);
            if (!publicLayers.isViewHandled(content)) {
                switch (mode) {
                    case PORTRAIT:
                        portraitLayers.isViewHandled(content);
                        break;
                    case LANDSCAPE:
                        landscapeLayers.isViewHandled(content);
                        break;
                }
            }
            ViewUtils.hideSoftInput(this);
        }
    }

    /**
     * Only when not playing, with both a listener and a player. Full screen sends 1173; otherwise
     * a live player sends 1174. Both carry 7003 in arg1. Any other state sends nothing.
     */
    protected void onViewTapped(View content) {
        if (!playing) {
            VideoActionHandler listener = getVideoEventListener();
            if (listener != null && videoPlayer != null) {
                if (videoPlayer.isFullScreen()) {
                    CardVideoActionHandler event = VideoUtils.buildEvent(1173, this);
                    if (event != null) {
                        event.arg1 = 7003;
                        listener.handleEvent(this, content, event);
                    }
                } else if (videoPlayer.isLive()) {
                    CardVideoActionHandler event2 = VideoUtils.buildEvent(1174, this);
                    event2.arg1 = 7003;
                    listener.handleEvent(this, content, event2);
                }
            }
        }
    }

    /**
     * Layer data 16 asks the tips layer for its tips state.
     */
    protected void showGestureTips() {
        VideoLayer layer = getGestureLayer();
        if (layer != null) {
            invokeLayer(null, this, layer, layer.getLayerData(16));
        }
    }

    /**
     * Uses the portrait tips layer in portrait and the landscape one in every other mode. In TINY,
     * findLayer only looks in the public group.
     */
    private VideoLayer getGestureLayer() {
        return getVideoWindowMode() == CardVideoOrientation.PORTRAIT ?
                findLayer(CardVideoLayerType.GESTURE_TIPS_PORTRAIT) : findLayer(CardVideoLayerType.GESTURE_TIPS_LANDSCAPE);
    }

    protected void onGestureDataMessage(Message msg) {
        VideoLayer layer = getGestureLayer();
        if (layer != null) {
            VideoPlayer player = getVideoPlayer();
            // Gesture data reaches the layer only while the player is playing and no ad is
            // running. The message's bundle goes through setData.
            if (player != null && player.isPlaying() && !player.isAdPlaying()) {
                CardVideoCustomAction action = layer.getLayerData(13);
                action.setData(msg.getData());
                invokeLayer(null, this, layer, action);
            }
        }
    }

    protected void onVolumeMessage(Message msg) {
        VideoLayer layer = getGestureLayer();
        if (layer != null) {
            // The message's arg1 and arg2 are passed on unchanged under layer code 14.
            CardVideoCustomAction action = layer.getLayerData(14);
            action.arg1 = msg.arg1;
            action.arg2 = msg.arg2;
            invokeLayer(null, this, layer, action);
        }
    }

    protected void onBrightnessMessage(Message msg) {
        VideoLayer layer = getGestureLayer();
        if (layer != null) {
            // The same as the volume path, but under layer code 15.
            CardVideoCustomAction action = layer.getLayerData(15);
            action.arg1 = msg.arg1;
            action.arg2 = msg.arg2;
            invokeLayer(null, this, layer, action);
        }
    }

    protected void onGestureEndMessage(Message msg) {
        VideoLayer layer = getGestureLayer();
        if (layer != null) {
            // Layer code 17 marks the end of the gesture for the tips layer.
            invokeLayer(null, this, layer, layer.getLayerData(17));
        }
    }


    /**
     * A null list leaves the existing group in place. Only the public group is made visible when
     * it is created; applyWindowLayout sets the visibility of the portrait and landscape groups.
     * TINY and any other mode build nothing.
     */
    public void createLayerGroup(CardVideoPlayerView cardVideoPlayer, CardVideoScreenMode type, List<VideoLayer> layers) {
        if (layers != null) {
            switch (type) {
                case LANDSCAPE:
                    landscapeLayers = new CardVideoLayerManager(cardVideoPlayer, this, layers);
                    return;
                case PORTRAIT:
                    portraitLayers = new CardVideoLayerManager(cardVideoPlayer, this, layers);
                    return;
                case PUBLIC:
                    publicLayers = new CardVideoLayerManager(cardVideoPlayer, this, layers);
                    publicLayers.setContainerVisibility(VISIBLE);
                    return;
                default:
                    return;
            }
        }
    }


    /**
     * The layout is always applied. Only a positive duration resizes the video, sends events and
     * changes windowMode. For example, a switch to landscape with duration 1 feeds event 76104
     * (arg1=1, obj=LANDSCAPE) through onData, sends 1172 to the listener (arg1=1, obj=PORTRAIT),
     * then sets windowMode to LANDSCAPE.
     */
    public void updateWindowMode(CardVideoOrientation orientation, int animationDuration) {
        applyWindowLayout(orientation);
        if (animationDuration > 0) {
            scheduleVideoLayoutUpdate();
            CardVideoEventAction action = VideoUtils.createEventData(76104);
            action.arg1 = animationDuration;
            action.obj = orientation;
            // Going through onData means the layers and the observer see the mode change like any
            // player event.
            onData(action);
            VideoActionHandler listener = AbsCardVideoView.this.getVideoEventListener();
            if (listener != null) {
                CardVideoActionHandler event = VideoUtils.buildEvent(1172, this);
                if (event != null) {
                    event.arg1 = animationDuration;
                    // obj holds the previous mode, because windowMode is only reassigned after
                    // this.
                    event.obj = windowMode;
                    listener.handleEvent(this, this, event);
                }
                // This assignment is inside the listener branch, so without a listener the mode
                // field stays as it was.
                windowMode = orientation;
            }
        }
    }

    /**
     * Landscape widens the container to the landscape width; portrait and TINY use MATCH_PARENT.
     * TINY hides both mode groups, and the public group is never touched here. setLayoutParams is
     * needed so the in-place width change triggers a new layout.
     */
    protected void applyWindowLayout(CardVideoOrientation orientation) {
        switch (orientation) {
            case PORTRAIT:
                portraitLayers.setContainerVisibility(VISIBLE);
                landscapeLayers.setContainerVisibility(GONE);
                videoContainer.getLayoutParams().width = LayoutParams.MATCH_PARENT;
                videoContainer.setLayoutParams(videoContainer.getLayoutParams());
                return;
            case LANDSCAPE:
                portraitLayers.setContainerVisibility(GONE);
                landscapeLayers.setContainerVisibility(VISIBLE);
                videoContainer.getLayoutParams().width = getVideoViewLandscapeWidth();
                videoContainer.setLayoutParams(videoContainer.getLayoutParams());
                return;
            case TINY:
                portraitLayers.setContainerVisibility(GONE);
                landscapeLayers.setContainerVisibility(GONE);
                videoContainer.getLayoutParams().width = LayoutParams.MATCH_PARENT;
                videoContainer.setLayoutParams(videoContainer.getLayoutParams());
                return;
            default:
                return;
        }
    }


    @Override
    public ViewGroup getView() {
        return AbsCardVideoView.this;
    }

    /**
     * Maps the orientation to its layer-group mode; anything unmapped falls back to PORTRAIT.
     */
    private CardVideoScreenMode toLayerGroupType(CardVideoOrientation orientation) {
        CardVideoScreenMode type = CardVideoScreenMode.PORTRAIT;
        switch (orientation) {
            case TINY:
                return CardVideoScreenMode.TINY;
            case PORTRAIT:
                return CardVideoScreenMode.PORTRAIT;
            case LANDSCAPE:
                return CardVideoScreenMode.LANDSCAPE;
            default:
                return type;
        }
    }


    /**
     * A layer in the public group wins. Otherwise the group for the current mode is searched; in
     * TINY, and any other mode, the result stays null.
     */
    private VideoLayer findLayer(CardVideoLayerType type) {
        CardVideoScreenMode mode = toLayerGroupType(windowMode);
        VideoLayer layer = publicLayers.getLayer(type);
        if (layer == null) {
            switch (mode) {
                case PORTRAIT:
                    layer = portraitLayers.getLayer(type);
                    break;
                case LANDSCAPE:
                    layer = landscapeLayers.getLayer(type);
                    break;
                default:
                    break;
            }
        }
        return layer;
    }

    public VideoLayer getHeadLayer() {
        return findLayer(CardVideoLayerType.HEADER);
    }

    public VideoLayer getFootLayer() {
        return findLayer(CardVideoLayerType.FOOTER);
    }

    /**
     * Returns false unless both a player and a window host exist. The interceptor sees the new and
     * old modes only when the mode actually changes. The result is whatever applyWindowMode
     * reports.
     */
    @Override
    public boolean switchWindowMode(CardVideoOrientation mode, View from, int duration) {
        boolean z = false;
        CardLog.debug(TAG, "onMultiWindowModeChanged  ", TAG, mode, " ", from, " ", duration);
        VideoWindowHost windowHost = getCardVideoWindowManager();
        if (videoPlayer != null && windowHost != null) {
            PlaybackInterceptor interceptor = getVideoManager();
            if (mode != getVideoWindowMode() && interceptor != null) {
                interceptor.intercept(getVideoPlayer(), mode, getVideoWindowMode());
            }
            // The player is muted before every switch, including a switch back to portrait.
            videoPlayer.setMuted(true);
            switch (mode) {
                case LANDSCAPE:
                    if (applyWindowMode(windowHost, CardVideoOrientation.LANDSCAPE, duration)) {
                        z = true;
                    }
                    return z;
                case TINY:
                    if (applyWindowMode(windowHost, CardVideoOrientation.TINY, duration)) {
                        z = true;
                    }
                    return z;
                case PORTRAIT:
                    if (applyWindowMode(windowHost, CardVideoOrientation.PORTRAIT, duration)) {
                        z = true;
                    }
                    return z;
            }
        }
        return false;
    }

    /**
     * The host must accept the mode first. Full-screen flags are turned on only for landscape.
     * Without a PlaybackInterceptor, this returns false and no layout is applied, even though the
     * host has already changed. With duration 1, the state listener gets flag 0 for landscape and
     * 1 for other modes.
     */
    protected boolean applyWindowMode(VideoWindowHost windowHost, CardVideoOrientation mode, int duration) {
        boolean handled = false;
        boolean isLandscape = mode == CardVideoOrientation.LANDSCAPE;
        if (windowHost.setWindowMode(mode)) {
            // The cast needs the view's context to be an Activity.
            DisplayUtils.setFullScreenFlags((Activity) getContext(), isLandscape, isLandscape);
            PlaybackInterceptor manager = getVideoManager();
            if (manager != null) {
                if (1 == duration) {
                    int flag = mode != CardVideoOrientation.LANDSCAPE ? 1 : 0;
                    VideoStateListener stateListener = manager.getStateListener();
                    if (stateListener != null) {
                        stateListener.onStateChanged(flag, true);
                    }
                }
                updateWindowMode(mode, duration);
                handled = true;
            }
        }
        return handled;
    }


    /**
     * Returns true when the activity is in multi-window mode.
     */
    private boolean isFullScreenLayout() {
        return DisplayUtils.isInMultiWindow((Activity) getContext());
    }

    /**
     * With no player, or in multi-window mode, returns the larger measured side of the root view;
     * if that is not positive, the larger screen side is used. Otherwise it returns the larger
     * side of the activity, cached the first time it is positive. Example: a 1080x2340 root gives
     * 2340.
     */
    public int getVideoViewLandscapeWidth() {
        Context context = getContext();
        if (videoPlayer == null || isFullScreenLayout()) {
            if (rootView == null) {
                rootView = getRootView();
            }
            int rootWidth = rootView.getMeasuredWidth();
            int rootHeight = rootView.getMeasuredHeight();
            if (rootHeight > rootWidth) {
                rootWidth = rootHeight;
            }
            if (rootWidth <= 0) {
                rootWidth = ScreenUtils.getScreenWidth(context);
                rootHeight = ScreenUtils.getScreenHeight(context);
                if (rootHeight > rootWidth) {
                    rootWidth = rootHeight;
                }
            }
            return rootWidth;
        }
        // The cache is never cleared, so later size changes keep the first value.
        if (cachedLandscapeWidth <= 0) {
            int width = ScreenUtils.getWidth((Activity) context);
            int height = ScreenUtils.getHeight((Activity) context);
            if (height <= width) {
                height = width;
            }
            cachedLandscapeWidth = height;
        }
        return cachedLandscapeWidth;
    }

    /**
     * Example: a container measured at 720x405 gives 720.
     */
    public int getLargerDimension(View view) {
        int width = view.getMeasuredWidth();
        int height = view.getMeasuredHeight();
        if (height <= width) {
            height = width;
        }
        return height;
    }

    /**
     * Example: a container measured at 720x405 gives 405.
     */
    public int getSmallerDimension(View view) {
        int width = view.getMeasuredWidth();
        int height = view.getMeasuredHeight();
        if (height >= width) {
            height = width;
        }
        return height;
    }

    /**
     * Works like the landscape width but takes the smaller side. For example, a 1080x2340 root
     * gives 1080. An unmeasured root (0x0) falls back to the screen's smaller side.
     */
    public int getVideoViewLandscapeHeight() {
        Context context = getContext();
        if (videoPlayer == null || isFullScreenLayout()) {
            if (rootView == null) {
                rootView = getRootView();
            }
            int rootWidth = rootView.getMeasuredWidth();
            int rootHeight = rootView.getMeasuredHeight();
            if (rootHeight < rootWidth) {
                rootWidth = rootHeight;
            }
            if (rootWidth <= 0) {
                rootWidth = ScreenUtils.getScreenWidth(context);
                rootHeight = ScreenUtils.getScreenHeight(context);
                if (rootHeight < rootWidth) {
                    rootWidth = rootHeight;
                }
            }
            return rootWidth;
        }
        // Cached the same way as the width, and never cleared.
        if (cachedLandscapeHeight <= 0) {
            int width = ScreenUtils.getWidth((Activity) context);
            int height = ScreenUtils.getHeight((Activity) context);
            if (height >= width) {
                height = width;
            }
            cachedLandscapeHeight = height;
        }
        return cachedLandscapeHeight;
    }


    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // Re-applies the video size after layout has settled for the new configuration.
        scheduleVideoLayoutUpdate();
    }

    private Runnable modeChangeRunnable;

    // Re-applies the video size for the current window mode once layout has run
    private void scheduleVideoLayoutUpdate() {
        // One runnable is reused. Removing it before posting means repeated requests in one frame
        // collapse into a single resize.
        if (modeChangeRunnable == null) {
            modeChangeRunnable = new Runnable() {
                @Override
                public void run() {
                    if (videoPlayer != null) {
                        CardVideoOrientation mode = getVideoWindowMode();
                        if (mode == CardVideoOrientation.LANDSCAPE) {
                            videoPlayer.setVideoSize(
                                    getVideoViewLandscapeWidth(),
                                    getVideoViewLandscapeHeight(),
                                    mode);
                            return;
                        }
                        // Outside landscape, the container's larger side is passed as the width
                        // and its smaller side as the height.
                        videoPlayer.setVideoSize(
                                getLargerDimension(videoContainer),
                                getSmallerDimension(videoContainer),
                                mode);
                    }
                }
            };
        }
        removeCallbacks(modeChangeRunnable);
        post(modeChangeRunnable);
    }

}
