/*
 * Landscape header layer that shows the video title, a back button, a share button, a danmaku
 * switch, a carrier logo, a battery gauge and a clock. Event codes that reach updateProgress and
 * onPlayerEvent decide when the bar hides, shows or refreshes. refreshInfo fills the bar from
 * cardVideoView's data and abilities. The setViewVisibility override starts a self-repeating clock
 * message (1002) while the bar is VISIBLE and cancels it otherwise. Battery messages (1001) update
 * a fill fraction held in a static field, so every instance shares it. The hiddenByUser flag
 * blocks refreshIfVisible from showing the bar again.
 */
package org.velreren.basecard.common.video.layer.landscape;

import android.content.Context;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import org.velreren.basecard.common.R;
import org.velreren.basecard.common.statics.CardRuntime;
import org.velreren.basecard.common.util.CardLog;
import org.velreren.basecard.common.util.NetworkStateUtils;
import org.velreren.basecard.common.video.data.CardVideoCustomAction;
import org.velreren.basecard.common.video.data.CardVideoData;
import org.velreren.basecard.common.video.data.CardVideoEventAction;
import org.velreren.basecard.common.video.data.CardVideoOrientation;
import org.velreren.basecard.common.video.data.CardVideoLayerType;
import org.velreren.basecard.common.video.base.CardVideoActionHandler;
import org.velreren.basecard.common.video.helper.DisplayUtils;
import org.velreren.basecard.common.video.helper.VideoUtils;
import org.velreren.basecard.common.video.layer.AbsVideoLayerView;
import org.velreren.basecard.common.video.listener.VideoActionHandler;
import org.velreren.basecard.common.video.player.api.VideoPlayer;
import org.velreren.basecard.common.video.view.contract.CardVideoHolder;
import org.velreren.basecard.common.video.view.contract.VideoLayer;
import org.velreren.basecard.common.widget.BatteryView;

public class CardVideoLandscapeHeaderBar extends AbsVideoLayerView implements View.OnClickListener {

    public CardVideoLandscapeHeaderBar(Context context, CardVideoLayerType type) {
        super(context, type);
    }

    protected TextView titleView;
    protected ImageView backButton;
    protected ImageView shareButton;
    protected TextView danmakuSwitch;
    protected TextView batteryTimeView;
    protected BatteryView batteryView;
    protected ImageView operatorLogo;
    /**
     * Static, so it is shared by all header bars. It starts at 1.0, a full battery, until the
     * first 1001 message arrives. refreshInfo reapplies it each time the bar is filled.
     */
    static float fillPercent = 1.0f;
    protected String titleText;
    /**
     * Set by event 767 and cleared by event 768 and by release. While it is true, refreshIfVisible
     * does nothing, so event 7610 cannot bring the bar back.
     */
    protected boolean hiddenByUser;


    @Override
    protected int getLayoutId() {
        return R.layout.card_video_header_default;
    }

    /**
     * Binds the child views, sets the danmaku background from the stored flag, and routes every
     * button click to onClick on this layer.
     */
    @Override
    protected void onViewInflated(View view) {
        titleView = (TextView) view.findViewById(R.id.video_title);
        backButton = (ImageView) view.findViewById(R.id.video_header_back_btn);
        operatorLogo = (ImageView) view.findViewById(R.id.operator_logo);
        shareButton = (ImageView) view.findViewById(R.id.video_header_share_btn);
        batteryTimeView = (TextView) view.findViewById(R.id.card_video_battery_time);
        batteryView = (BatteryView) view.findViewById(R.id.card_video_battery_level);
        danmakuSwitch = (TextView) view.findViewById(R.id.danmaku_switch);
        updateDanmakuIcon();
        backButton.setOnClickListener(this);
        shareButton.setOnClickListener(this);
        operatorLogo.setOnClickListener(this);
        danmakuSwitch.setOnClickListener(this);
    }

    /**
     * The background follows VideoUtils.isDanmakuEnabled(), which is the same flag that a danmaku
     * switch click toggles.
     */
    private void updateDanmakuIcon() {
        if (VideoUtils.isDanmakuEnabled(getContext())) {
            danmakuSwitch.setBackgroundResource(R.drawable.card_video_danmaku_land_open);
        } else {
            danmakuSwitch.setBackgroundResource(R.drawable.card_video_danmaku_land_close);
        }
    }

    @Override
    public void updateProgress(CardVideoEventAction event) {
        // Every branch that hides the bar goes through setViewVisibility, so the minute-by-minute
        // clock message is cancelled as well.
        switch (event.what) {
            case 767:
                // Records the hide so that later 7610 events do not reshow the bar.
                hiddenByUser = true;
                setViewVisibility(View.GONE);
                break;
            case 768:
                // Clears the flag but still hides the bar; only a later 7610 event can show it
                // again.
                hiddenByUser = false;
                setViewVisibility(View.GONE);
                break;
            case 769:
                updateOperatorLogo();
                break;
            case 7611:
                refreshDanmakuSwitch();
                break;
            case 76112:
                updateDanmakuVisibility();
                break;
            case 7610:
                refreshIfVisible(event);
                break;
            case 7612:
            case 7615:
            case 7619:
                setViewVisibility(View.GONE);
                break;
            case 76105:
                updateOperatorLogo();
                break;
            case 76104:
                hideAndRefresh();
                break;
            default:
                break;
        }
    }

    /**
     * Fills the bar again after the base class has handled the target event.
     */
    @Override
    public void onTargetEvent() {
        super.onTargetEvent();
        refreshInfo();
    }

    /**
     * Hides the bar first, which also stops the clock refresh, and then reloads title, battery,
     * share and danmaku state so the bar is current when it is next shown.
     */
    private void hideAndRefresh() {
        setViewVisibility(GONE);
        refreshInfo();
    }

    /**
     * When cardVideoView, its data and both danmaku checks all pass, the switch goes to
     * recycleView. In every other case, including a null view or null data, it goes to resetView.
     * refreshInfo makes the same choice but also refreshes the icon.
     */
    private void updateDanmakuVisibility() {
        boolean hideDanmaku = cardVideoView != null && cardVideoView.getVideoData() != null && cardVideoView.getVideoData().supportsDanmaku() && cardVideoView.getVideoData().allowsDanmaku();
        if (hideDanmaku) {
            recycleView(danmakuSwitch);
        } else {
            resetView(danmakuSwitch);
        }
    }

    @Override
    public void onPlayerEvent(VideoLayer container, View view, CardVideoCustomAction action) {
        // These player actions hide the bar without looking at hiddenByUser.
        if (action.what == 3
                || action.what == 7
                || action.what == 12) {
            setViewVisibility(View.GONE);
            CardLog.logErrorIfEnabled("CardVideoPlayer", this, " setViewVisibility(GONE) ", action.what);
        } else if (action.what == 10) {
            fadeViewDefault(this, true);
            setViewVisibility(View.VISIBLE);
            CardLog.logErrorIfEnabled("CardVideoPlayer", this, " setViewVisibility(VISIBLE) ", action.what);
        }
    }

    /**
     * Resets the hide flag and hides the bar. Hiding also removes any pending clock message.
     */
    @Override
    public void release() {
        hiddenByUser = false;
        setViewVisibility(View.GONE);
    }

    /**
     * 流量操作商播放按钮
     */
    protected void updateOperatorLogo() {
        // The logo is hidden first, so if any condition below fails it stays hidden.
        operatorLogo.setVisibility(View.GONE);
        if (cardVideoView != null
                && NetworkStateUtils.isMobileNetwork(CardRuntime.getNetworkInfo())
                && !VideoUtils.isLiveVideo(cardVideoView)
                && !VideoUtils.isPlayerAdPlaying(getVideoPlayer())
                && VideoUtils.canAutoPlay()) {
            showOperatorLogo(cardVideoView.getVideoWindowMode());
        }
    }

    /**
     * The carrier text chosen for the window mode is used as a drawable name through pluginHelper.
     * If the text is empty the logo stays in its current state, which is hidden when called from
     * updateOperatorLogo.
     */
    protected void showOperatorLogo(CardVideoOrientation mode) {
        if (operatorLogo != null) {
            String text = VideoUtils.getCarrierButtonText(getContext(), mode);
            if (!TextUtils.isEmpty(text)) {
                int logoId = pluginHelper.getDrawableId(text);
                operatorLogo.setImageResource(logoId);
                operatorLogo.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Does nothing while cardVideoView is null. The title shows only when ability 10 is present
     * and the title is non-empty. For example, null video data gives an empty title, so the title
     * is hidden. The text is still written when hidden, so the view keeps the latest title.
     */
    protected void refreshInfo() {
        if (cardVideoView != null) {
            CardVideoData data = cardVideoView.getVideoData();
            if (data != null) {
                titleText = data.getTitle();
            } else {
                titleText = "";
            }
            if (cardVideoView.hasAbility(10) && !TextUtils.isEmpty(titleText)) {
                titleView.setText(titleText);
                titleView.setVisibility(View.VISIBLE);
            } else {
                titleView.setVisibility(View.GONE);
                titleView.setText(titleText);
            }
            // Redraws the gauge from the shared fraction, so a new bar shows the most recent
            // battery reading without waiting for a 1001 message.
            batteryView.setFillPercent(fillPercent);
            batteryView.invalidate();
            if (cardVideoView.hasAbility(15)) {
                shareButton.setVisibility(View.VISIBLE);
            } else {
                shareButton.setVisibility(View.GONE);
            }

            // Same condition as updateDanmakuVisibility, minus the cardVideoView null check, which
            // the enclosing if already covers.
            boolean hideDanmaku = cardVideoView.getVideoData() != null && cardVideoView.getVideoData().supportsDanmaku() && cardVideoView.getVideoData().allowsDanmaku();
            if (hideDanmaku) {
                updateDanmakuIcon();
                recycleView(danmakuSwitch);
            } else {
                resetView(danmakuSwitch);
            }
        }
    }

    /**
     * Two checks must pass: the user has not hidden the bar, and isInterestingEvent returns false.
     * The content is refreshed before the bar becomes visible, so the bar never shows stale text.
     */
    protected void refreshIfVisible(CardVideoEventAction action) {
        if (!hiddenByUser) {
            if (!isInterestingEvent(action)) {
                refreshInfo();
                setViewVisibility(View.VISIBLE);
            }

        }
    }

    /**
     * A switch that is GONE is left untouched. Its icon is set again by refreshInfo when it
     * becomes visible.
     */
    protected void refreshDanmakuSwitch() {
        if (danmakuSwitch.getVisibility() != View.GONE) {
            updateDanmakuIcon();
        }
    }

    /**
     * Pending 1002 messages are always removed first, so enabling twice still leaves exactly one
     * clock message chain.
     */
    protected void setEnableRefreshTime(boolean enableRefresh) {
        layerHandler.removeMessages(1002);
        if (enableRefresh) {
            layerHandler.sendEmptyMessage(1002);
        }
    }

    @Override
    public View getView() {
        return this;
    }

    /**
     * Buttons are matched by view id. Every action needs cardVideoView; with a null view each
     * click does nothing.
     */
    @Override
    public void onClick(View v) {
        if (v.getId() == backButton.getId()) {
            if (cardVideoView != null) {
                // The back button asks the player to switch to PORTRAIT, passing this view and 1.
                cardVideoView.switchWindowMode(CardVideoOrientation.PORTRAIT, v, 1);
            }
        } else if (v.getId() == shareButton.getId()) {
            if (cardVideoView != null) {
                // A share click sends layer event 7 to the other layers and event 11722 to the
                // external listener, if one is set.
                cardVideoView.dispatchLayerEvent(this, v, getLayerData(7));
                VideoActionHandler videoActionHandler = cardVideoView.getVideoEventListener();
                if (videoActionHandler != null) {
                    final CardVideoActionHandler actionHandler = obtainEventData(11722);
                    if (actionHandler != null) {
                        videoActionHandler.handleEvent(cardVideoView, v, actionHandler);
                    }
                }
            }
        } else if (v.getId() == operatorLogo.getId()) {
            if (cardVideoView != null) {
                // The carrier logo sends layer event 20 and passes no view.
                cardVideoView.dispatchLayerEvent(this, null, getLayerData(20));
            }
        } else if (v.getId() == danmakuSwitch.getId()) {
            if (cardVideoView != null) {
                // The stored flag is flipped and the icon set to match. Then the listener gets
                // 11741 (turning off) or 11740 (turning on), and the holder binds layer data 25 or
                // 24.
                if (VideoUtils.isDanmakuEnabled(getContext())) {
                    danmakuSwitch.setBackgroundResource(R.drawable.card_video_danmaku_land_close);
                    VideoUtils.setDanmakuEnabled(getContext(), false);
                    VideoActionHandler videoActionHandler = cardVideoView.getVideoEventListener();
                    if (videoActionHandler != null) {
                        final CardVideoActionHandler actionHandler = obtainEventData(11741);
                        videoActionHandler.handleEvent(cardVideoView, null, actionHandler);
                    }
                    final CardVideoHolder videoViewHolder = cardVideoView.getVideoViewHolder();
                    if (videoViewHolder != null) {
                        videoViewHolder.bindLayer(v, this, getLayerData(25));
                    }
                } else {
                    danmakuSwitch.setBackgroundResource(R.drawable.card_video_danmaku_land_open);
                    VideoUtils.setDanmakuEnabled(getContext(), true);
                    VideoActionHandler videoActionHandler = cardVideoView.getVideoEventListener();
                    if (videoActionHandler != null) {
                        final CardVideoActionHandler actionHandler = obtainEventData(11740);
                        videoActionHandler.handleEvent(cardVideoView, null, actionHandler);
                    }
                    final CardVideoHolder videoViewHolder = cardVideoView.getVideoViewHolder();
                    if (videoViewHolder != null) {
                        videoViewHolder.bindLayer(v, this, getLayerData(24));
                    }
                }
                // Layer event 23 is sent after either toggle direction, so other layers see the
                // new state last.
                cardVideoView.dispatchLayerEvent(this, null, getLayerData(23));
            }
        }
    }

    /**
     * Ties the clock refresh to visibility. VISIBLE posts a 1002 message right away; any other
     * value removes pending 1002 messages.
     */
    @Override
    public void setViewVisibility(int viewVisibility) {
        super.setViewVisibility(viewVisibility);
        if (viewVisibility != View.VISIBLE) {
            setEnableRefreshTime(false);
        } else {
            setEnableRefreshTime(true);
        }
    }

    @Override
    protected void onLayerMessage(Message msg) {
        super.onLayerMessage(msg);
        // arg1 is the battery level and arg2 the total. For example, level 45 and total 100 give
        // 0.45. A level of 0 or less is ignored.
        if (msg.what == 1001) {
            int level = msg.arg1;
            int total = msg.arg2;
            if (level > 0) {
                float percent = level * 1.0f / total;
                // The gauge is redrawn only when the new fraction differs from the shared one by
                // more than 1e-7.
                if (Math.abs(fillPercent - percent) > 1e-7) {
                    fillPercent = percent;
                    batteryView.setFillPercent(fillPercent);
                    batteryView.invalidate();
                }
            }
        } else if (msg.what == 1002) {
            // Sets the clock text and schedules the next tick 60,000 ms later. Removing first
            // keeps a single 1002 message pending.
            batteryTimeView.setText(DisplayUtils.getCurrentTimeText());
            layerHandler.removeMessages(1002);
            layerHandler.sendEmptyMessageDelayed(1002, 60L * 1000L);
        }

        // This runs after every message. With no player, or while the player is previewing, any
        // pending message with the same code is removed, which also ends the 1002 chain just
        // scheduled above.
        VideoPlayer player = getVideoPlayer();
        if (player == null || player.isPreviewing()) {
            layerHandler.removeMessages(msg.what);
        }
    }

    protected CardVideoLandscapeHeaderBar() {
        super((Context) null, (AttributeSet) null);
    }
}
