/*
 * Base FrameLayout for a video layer that builds its content view from a layout id the subclass
 * supplies, or from getContentView when that id is 0, then attaches it on the main thread through
 * its own Handler. A main-thread constructor hands inflation to the card work handler, while any
 * other thread inflates inline. Either way a posted runnable assigns the view, passes it to
 * onViewInflated, calls release() and then adds it. The CardVideoPlayerView set through
 * setCardVideoView is what getVideoPlayer, obtainEventData and sendVideoEvent read, and static
 * helpers show, hide and fade individual views.
 */
package org.velreren.basecard.common.video.layer;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.annotation.StringRes;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import org.velreren.basecard.common.exception.CardException;
import org.velreren.basecard.common.thread.WorkHandlers;
import org.velreren.basecard.common.statics.CardRuntime;
import org.velreren.basecard.common.util.ViewUtils;
import org.velreren.basecard.common.video.base.CardVideoActionHandler;
import org.velreren.basecard.common.video.data.CardVideoCustomAction;
import org.velreren.basecard.common.video.data.CardVideoEventAction;
import org.velreren.basecard.common.video.data.CardVideoLayerType;
import org.velreren.basecard.common.video.helper.VideoUtils;
import org.velreren.basecard.common.video.listener.VideoActionHandler;
import org.velreren.basecard.common.video.player.api.VideoPlayer;
import org.velreren.basecard.common.video.view.contract.CardVideoPlayerView;
import org.velreren.basecard.common.video.view.contract.VideoLayer;
import org.velreren.pluginlibrary.utils.ResourceTool;

/**
 * 视频图层的自定义视图基类
 */
public abstract class AbsVideoLayerView extends FrameLayout implements VideoLayer {

    /**
     * Null until the runnable posted by initView assigns it on the layer handler's thread, so code
     * that reads it earlier sees null.
     */
    protected View contentView;
    protected CardVideoPlayerView cardVideoView;
    /**
     * Bound to the main looper unless getLayerHandler is overridden. It carries the attach step
     * from initView, routes messages to onLayerMessage and is what getHandler returns instead of
     * the View's own handler.
     */
    protected Handler layerHandler;
    /**
     * Set only by the type-taking constructor, and only after the chained constructors have
     * already scheduled or run initView.
     */
    protected CardVideoLayerType layerType;
    protected ResourceTool pluginHelper;

    public AbsVideoLayerView(Context context, CardVideoLayerType type) {
        this(context);
        layerType = type;
    }

    /**
     * Private link so the type-taking constructor reaches the three-argument constructor with no
     * attributes.
     */
    private AbsVideoLayerView(Context context) {
        this(context, (AttributeSet) null);
    }

    public AbsVideoLayerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AbsVideoLayerView(final Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Created before initView is scheduled, because initView posts its attach step to this
        // handler.
        layerHandler = getLayerHandler();
        pluginHelper = CardRuntime.getPluginResources();
        // On the main thread the inflation moves to the card work handler, but the resulting view
        // still reaches the hierarchy only through layerHandler.
        if (isMainThread()) {
            WorkHandlers.getCardHandler().execute(new Runnable() {
                @Override
                public void run() {
                    initView(context);
                }
            });
        } else {
            initView(context);
        }
    }

    /**
     * 创建Handler;
     * @return Handler
     */
    protected Handler getLayerHandler() {
        // The default targets the main looper so the attach step and onLayerMessage run on the UI
        // thread.
        return new LayerHandler(Looper.getMainLooper());
    }

    private boolean isMainThread() {
        return Looper.myLooper() == Looper.getMainLooper();
    }

    protected void initView(Context context) {
        View inflatedView = null;
        // A non-zero id means inflate it; zero means the subclass must override getContentView to
        // supply the view.
        int layoutId = getLayoutId();
        if (layoutId != 0) {

            //if resources given need inflate.
            try {
                // attachToRoot is false so the view is only created here, and adding it happens
                // later in the posted runnable.
                inflatedView = LayoutInflater.from(context).inflate(layoutId, this, false);
            } catch (Exception ex) {
                // Inflation failures are rethrown only once the card runtime is ready; otherwise
                // they are swallowed and the layer ends up with no content and no error.
                if (CardRuntime.isReady()) {
                    throw ex;
                }
            }
        } else {

            //if resources not given,then you need create content view.
            inflatedView = getContentView();
        }

        if (inflatedView != null) {

            // Final copy so the anonymous runnable can capture the view.
            final View viewCopy = inflatedView;
            layerHandler.post(new Runnable() {
                @Override
                public void run() {
                    contentView = viewCopy;
                    // The field is set first so onViewInflated and release() can see it, and the
                    // view is added to this layout only after both have run.
                    onViewInflated(contentView);
                    release();
                    //添加contentView;
                    addView(contentView);
                }
            });
        } else {
            // The exception is thrown from a posted runnable, so it surfaces on the handler's
            // thread and not in the constructor's caller.
            if (CardRuntime.isReady()) {
                layerHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        throw new CardException("contentView is null,you may overwrite getContentView.");
                    }
                });
            }
        }
    }

    @Override
    public void setCardVideoView(CardVideoPlayerView cardVideoPlayerView) {
        cardVideoView = cardVideoPlayerView;
    }

    protected VideoPlayer getVideoPlayer() {
        VideoPlayer player = null;
        // Returns null until setCardVideoView has supplied a player view.
        if (cardVideoView != null) {
            player = cardVideoView.getVideoPlayer();
        }
        return player;
    }

    @Override
    public void setViewVisibility(int visibility) {
        AbsVideoLayerView.this.setVisibility(visibility);
    }

    public int getViewVisibility() {
        return AbsVideoLayerView.this.getVisibility();
    }

    @Override
    public View getView() {
        return this;
    }

    @Override
    public View getContentView() {
        return contentView;
    }

    public <T> T findView(String idName) {
        // Resolves a view by its resource name through the plugin resources, searching within
        // contentView.
        return ViewUtils.findViewByPluginName(contentView, pluginHelper, idName);
    }

    protected CardVideoActionHandler obtainEventData(int action) {
        // Subclasses may override this, and sendVideoEvent skips dispatch whenever it returns
        // null.
        return VideoUtils.buildEvent(action, cardVideoView);
    }

    @Override
    public boolean containsView(View view) {
        // The base layer claims no view, and subclasses override this to claim their own.
        return false;
    }

    @Override
    public void release() {

    }

    @Override
    public Handler getHandler() {
        return layerHandler;
    }

    @Override
    public CardVideoLayerType getVideoLayerType() {
        return layerType;
    }

    /**
     * 重置传入的view;
     *
     * @param view 指定的view;
     */
    public static void resetView(View view) {
        ViewUtils.hide(view);
    }

    /**
     * 重置传入的views;
     *
     * @param views 指定的一组views;
     */
    public static void resetViews(View... views) {
        ViewUtils.hideAll(views);
    }

    public static void recycleView(View view) {
        ViewUtils.show(view);
    }

    /**
     * Called by LayerHandler for each non-null message; it does nothing by default.
     */
    protected void onLayerMessage(Message msg) {

    }

    protected class LayerHandler extends Handler {

        public LayerHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg != null) {
                onLayerMessage(msg);
            }
        }
    }

    protected String getResString(@StringRes int resId) {
        return getContext().getResources().getString(resId);
    }

    protected String getFormattedString(@StringRes int resId, Object... format) {
        return getContext().getResources().getString(resId, format);
    }

    @Override
    public void updateProgress(CardVideoEventAction videoEventAction) {
        // Only the value 769 is acted on, by calling onTargetEvent; every other value is ignored.
        switch (videoEventAction.what) {
            case 769://展示
                onTargetEvent();
                break;
        }
    }

    protected void onTargetEvent() {

    }

    @Override
    public void onPlayerEvent(VideoLayer sender, View view, CardVideoCustomAction videoCustomAction) {

    }

    @Override
    public CardVideoCustomAction getLayerData(int actionType) {
        // A fresh action carrying only the requested type in its what field.
        CardVideoCustomAction data = new CardVideoCustomAction();
        data.what = actionType;
        return data;
    }

    protected void sendVideoEvent(int eventAction, Object data, Bundle bundle) {
        // Without a player view, or without its event listener, the event is dropped silently.
        if (cardVideoView == null) {
            return;
        }
        VideoActionHandler eventListener = cardVideoView.getVideoEventListener();
        if (eventListener != null) {
            CardVideoActionHandler eventData = obtainEventData(eventAction);
            if (eventData != null) {
                eventData.setPayload(data);
                if (bundle != null) {
                    eventData.setExtras(bundle);
                }
                // The view argument is always null here; extras are set only when a bundle was
                // given.
                eventListener.handleEvent(cardVideoView, null, eventData);
            }
        }
    }

    /**
     * 根据effectiveVisibility与当前状态是否相同执行相反方向动画；
     *
     * @param view      视图;
     * @param effective true显示，false隐藏
     * @param duration  动画时长
     */
    protected static void fadeView(final View view, boolean effective, long duration) {
        if (view == null) {
            return;
        }
        // A hide only animates when the view is visible. A show on a view that is still visible
        // animates back to full alpha, which replaces a hide that has not ended yet.
        if (effective) {//显示
            if (view.getVisibility() != View.VISIBLE) {
                // A fade-in from hidden starts from fully transparent.
                view.setAlpha(0);
                view.setVisibility(View.VISIBLE);
            }
            // Clearing the listener stops an earlier hide animation that this one replaces from
            // setting the view GONE when it ends.
            view.animate().alpha(1).setDuration(duration).setListener(null);
        } else if (!effective && view.getVisibility() == View.VISIBLE) {//隐藏
            // The hide listener is cached in the view's tag, so repeated hides reuse one instance
            // that sets the view GONE once the fade ends.
            AnimatorListenerAdapter listenerAdapter = (AnimatorListenerAdapter) view.getTag();
            if (listenerAdapter == null) {
                listenerAdapter = new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        view.setVisibility(View.GONE);
                    }
                };
                view.setTag(listenerAdapter);
            }
            view.animate().alpha(0).setDuration(duration).setListener(listenerAdapter);
        }
    }

    /**
     * 调用fadeView，使用默认动画时长
     */
    protected static void fadeViewDefault(View view, boolean effective) {
        // Default fade duration of 300 ms.
        fadeView(view, effective, 300L);
    }

    /**
     * videoEventAction目标抽取
     *
     * @param videoEventAction 入参
     * @return true较为重要，false较为一般
     */
    protected boolean isInterestingEvent(CardVideoEventAction videoEventAction) {
        int arg1 = videoEventAction.arg1;
        // True only when arg1 equals one of these four codes; any other value, including 0, gives
        // false.
        boolean isInteresting = arg1 == 7001
                || arg1 == 6999
                || arg1 == 7002
                || arg1 == 7003;
        return isInteresting;
    }

    /**
     * 由子类实现并负责初始化，由基类持有；
     *
     * @param contentView 布局View
     */
    protected abstract void onViewInflated(View contentView);

    /**
     * 若提供layoutId则无需提供View;
     *
     * @return 0，未提供layoutId
     */
    protected abstract int getLayoutId();

}
