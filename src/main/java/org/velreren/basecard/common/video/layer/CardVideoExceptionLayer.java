/*
 * An overlay that shows playback problems on top of a card video. It has two panels: an error
 * panel with a tip and up to three buttons, and a mobile-data "size" panel with continue and
 * flow-order buttons. updateProgress dispatches player event codes to these panels. Network
 * changes open the offline or size panel, some codes hide the layer, and error events go through
 * showPlayError, which either formats a CardVideoError or parses a JSON cause. Both panels sit in
 * ViewStubs that are inflated the first time they are needed. Retry and continue clicks all end in
 * handleReplayClick.
 */
package org.velreren.basecard.common.video.layer;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.ImageView;
import android.widget.TextView;

import org.json.JSONObject;
import org.velreren.basecard.common.R;
import org.velreren.basecard.common.holder.Holder;
import org.velreren.basecard.common.statics.CardRuntime;
import org.velreren.basecard.common.thread.RunnableExecutor;
import org.velreren.basecard.common.thread.WorkHandlers;
import org.velreren.basecard.common.util.CardLog;
import org.velreren.basecard.common.util.NetworkStateUtils;
import org.velreren.basecard.common.video.CardVideoError;
import org.velreren.basecard.common.video.data.CardVideoData;
import org.velreren.basecard.common.video.data.CardVideoEventAction;
import org.velreren.basecard.common.video.data.CardVideoOrientation;
import org.velreren.basecard.common.video.data.CardVideoLayerType;
import org.velreren.basecard.common.video.helper.VideoUtils;
import org.velreren.basecard.common.video.player.api.VideoPlayer;
import org.velreren.basecard.common.video.view.contract.CardVideoHolder;
import org.velreren.basecore.widget.QiyiDraweeView;

/**
 * 视频错误提示
 */
public class CardVideoExceptionLayer extends AbsVideoLayerView implements View.OnClickListener {

    public CardVideoExceptionLayer(Context context, CardVideoLayerType type) {
        super(context, type);
    }


    protected ViewGroup exceptionContainer;
    protected TextView exceptionTip;
    protected TextView exceptionButton0;
    protected TextView exceptionButton1;
    protected TextView exceptionButton2;

    protected TextView playContinue;
    protected QiyiDraweeView videoCover;
    protected ViewGroup sizeTipContainer;
    protected TextView sizeTip;
    protected TextView playFlowOrder;

    private ViewStub defTipStub;
    private ViewStub sizeTipStub;
    private ImageView backView;

    @Override
    protected int getLayoutId() {
        return R.layout.card_video_exception_layer;
    }

    @Override
    protected void onViewInflated(View contentView) {
        // The back button switches the video to portrait. updateBackView decides whether it is
        // shown.
        backView = (ImageView) contentView.findViewById(R.id.video_back);
        backView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (cardVideoView != null) {
                    cardVideoView.switchWindowMode(CardVideoOrientation.PORTRAIT, view, 1);
                }
            }
        });
        // Stubs are only looked up here. Their contents are inflated later, by
        // inflateExceptionView and inflateSizeTipView.
        defTipStub = (ViewStub) contentView.findViewById(R.id.card_video_def_tip);
        sizeTipStub = (ViewStub) contentView.findViewById(R.id.card_video_size_tip);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Consumes every touch, so views underneath the visible layer never receive them.
        return true;
    }

    @Override
    public void updateProgress(CardVideoEventAction data) {
        // For event 762, arg1 holds a network type. An invalid type opens the offline panel and a
        // mobile type opens the size panel. Any other valid type (for example wifi) leaves the
        // layer unchanged.
        if (data.what == 762) {
            if (!NetworkStateUtils.isValidNetworkType(data.arg1)) {
                showOfflineTip();
            } else if (NetworkStateUtils.isMobileType(data.arg1)) {
                showSizeTip();
            }
        } else if (data.what == 7611 || data.what == 763 || data.what == 769) {
            setViewVisibility(View.GONE);
        } else if (data.what == 76101) {
            if(!NetworkStateUtils.isNetworkAvailable(CardRuntime.getNetworkInfo())) {
                showOfflineTip();
            } else {
                showPlayError(data);
            }
        } else if (data.what == 76105) {
            // 76105 re-checks whether mobile data should pause playback. 76104 carries the new
            // orientation in obj.
            checkPlayState();
        } else if (data.what == 76104) {
            updateBackView(data);
        }
    }

    private void updateBackView(CardVideoEventAction data) {
        // obj is compared by identity with the LANDSCAPE constant. Null data or any other obj
        // takes the resetView branch.
        if (data != null && data.obj == CardVideoOrientation.LANDSCAPE) {
            recycleView(backView);
        } else {
            resetView(backView);
        }
    }

    /**
     * The size panel and the error panel are always handled in opposite ways, so at most one of
     * them is treated as current.
     */
    private void showExceptionLayout(boolean isShowSizeTip) {
        setViewVisibility(View.VISIBLE);
        if (isShowSizeTip) {
            resetView(exceptionContainer);
            recycleView(sizeTipContainer);
        } else {
            recycleView(exceptionContainer);
            resetView(sizeTipContainer);
        }
    }

    private void inflateExceptionView() {
        showExceptionLayout(false);
        // exceptionContainer being non-null marks the stub as already inflated. Later calls reuse
        // the child views found the first time.
        if (defTipStub != null && exceptionContainer == null) {
            exceptionContainer =(ViewGroup) defTipStub.inflate();
            exceptionTip = (TextView) exceptionContainer.findViewById(R.id.player_exception_tip);
            exceptionButton1 = (TextView) exceptionContainer.findViewById(R.id.player_exception_button1);
            exceptionButton2 = (TextView) exceptionContainer.findViewById(R.id.player_exception_button2);
            exceptionButton0 = (TextView) exceptionContainer.findViewById(R.id.player_exception_button0);
        }
    }
    private void inflateSizeTipView() {
        showExceptionLayout(true);
        if (sizeTipStub != null && sizeTipContainer == null) {
            sizeTipContainer = (ViewGroup) sizeTipStub.inflate();
            playContinue = (TextView) sizeTipContainer.findViewById(R.id.play_continue);
            playFlowOrder = (TextView) sizeTipContainer.findViewById(R.id.play_flow_order);
            sizeTip = (TextView) sizeTipContainer.findViewById(R.id.size_tip);
            videoCover = (QiyiDraweeView) sizeTipContainer.findViewById(R.id.video_cover);
        }
    }

    protected void showOfflineTip() {
        inflateExceptionView();
        // The offline state uses only button 0, as a retry that routes to onClick.
        resetViews(new View[]{exceptionButton1, exceptionButton2});

        exceptionTip.setText(R.string.tip_network_offline);
        exceptionButton0.setVisibility(View.VISIBLE);
        exceptionButton0.setOnClickListener(this);
    }

    protected void showSizeTip() {
        inflateSizeTipView();
        // The cover is reloaded each time the size panel is shown.
        loadVideoCover();
        // The flow-order option appears only when wifi is connected, the network is not metered
        // and the runtime mode flag is off. Clicking it sends a pingback with the network name.
        if (isFlowOrderAvailable()) {
            playFlowOrder.setVisibility(View.VISIBLE);
            playFlowOrder.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    sendPingback(VideoUtils.getNetworkName());
                }
            });
            sizeTip.setText(getResources().getString(R.string.card_video_size_flow_tip));
        } else {
            playFlowOrder.setVisibility(View.GONE);
            sizeTip.setText(getResources().getString(R.string.card_video_size_tip));
        }
        playContinue.setOnClickListener(this);
        // Event 11748 is sent every time the size tip appears. Its counterpart 11749 is sent from
        // onClick when the user continues.
        sendVideoEvent(11748,null,null);
    }

    private void loadVideoCover() {
        CardVideoData videoData = getVideoData();
        // Skipped when the cover view has not been inflated, there is no video data, or the album
        // id is empty.
        if (videoCover != null && videoData != null && !TextUtils.isEmpty(videoData.getAlbumId())) {
            videoCover.setImageURI(videoData.getAlbumId());
        }
    }

    private boolean isFlowOrderAvailable() {
        return VideoUtils.isWifiConnected() && !VideoUtils.isMeteredNetwork()&&(!CardRuntime.isTaiwanMode());
    }

    protected void checkPlayState() {
        // A running ad takes priority, so nothing changes while one is playing in the view.
        if (VideoUtils.isAdPlayingInView(cardVideoView)) {
            return;
        }
        // On wifi the layer is hidden only for live playback. On mobile data, playback is stopped
        // and the size tip shown unless auto-play is allowed or the user is VIP. Other network
        // types do nothing.
        if (NetworkStateUtils.isWifiNetwork(CardRuntime.getNetworkInfo())) {
            hideIfPlaying();
        } else {
            if (NetworkStateUtils.isMobileNetwork(CardRuntime.getNetworkInfo())) {
                if (!(VideoUtils.canAutoPlay() || VideoUtils.isVipUser())) {
                    stopPlayback();
                    showSizeTip();
                }
            }
        }
    }

    protected void hideIfPlaying() {
        VideoPlayer player = getVideoPlayer();
        if(player != null && player.isLive()) {
            setViewVisibility(View.GONE);
        }
    }

    protected void showPlayError(CardVideoEventAction data) {
        if(data != null) {
            inflateExceptionView();
            // All three buttons go through resetViews before the branch below decides which one,
            // if any, is shown.
            resetViews(new View[]{exceptionButton1, exceptionButton2, exceptionButton0});
            // A CardVideoError payload is formatted from its code and description. Anything else,
            // including a null obj, is handled by showEventError.
            if (data.obj instanceof CardVideoError) {
                showVideoError((CardVideoError) data.obj);
            } else {
                showEventError(data);
            }
        }
    }

    protected void showVideoError(CardVideoError data) {
        if (data != null) {
            // For error code 3401, a non-empty operator name replaces the tip and button 1 is
            // offered. An empty name falls through to the generic message.
            if (data.errorCode == 3401) {
                String operatorName = VideoUtils.getOperatorName();
                if (!TextUtils.isEmpty(operatorName)) {
                    exceptionTip.setText(operatorName);
                    exceptionButton1.setVisibility(View.VISIBLE);
                    exceptionButton1.setOnClickListener(this);
                    return;
                }
            }
            // With no description, the format string gets the error code and server code. For
            // example, code 3401 with an empty operator name becomes "3401" in the hint.
            if(TextUtils.isEmpty(data.desc)) {
                String format = getContext().getString(R.string.card_video_play_error_hint);
                exceptionTip.setText(String.format(format, Integer.toString(data.errorCode), data.serverCode));
            } else {
                exceptionTip.setText(data.desc);
            }
        }
    }

    protected void showEventError(CardVideoEventAction data) {
        // String.valueOf turns a null obj into "null", which is not empty. Only an empty-string
        // obj reaches the concurrent-error path.
        String cause = String.valueOf(data.obj);
        if (TextUtils.isEmpty(cause)) {
            showConcurrentError(data.arg1);
        } else {
            handleErrorJson(cause);
        }
    }

    protected void showConcurrentError(int errorCode) {
        // arg1 equal to 1 selects one concurrent-play message. Any other value selects the other.
        exceptionTip.setText(errorCode == 1 ? R.string.card_video_play_error_concurrent_ben : R.string.card_video_play_error_concurrent);
        stopPlayback();
    }

    protected void handleErrorJson(String errorJson) {
        final String TAG = "CardVideoExceptionLayer";
        CardLog.logErrorIfEnabled(TAG, errorJson);
        String code = "";
        String msg = "";
        // Trace: {"msg":"x"} gives an empty code, so "server_json" is looked up. opt returns null,
        // which becomes "null", and parsing that throws. The catch keeps code "" and msg "x", so
        // the tip shows "x" and playback stops.
        try {
            JSONObject object = new JSONObject(errorJson);
            code = object.optString("code");
            msg = object.optString("msg");
            // optString returns "" for a missing key, so only an absent or empty top-level code
            // falls back to the nested object.
            if (TextUtils.isEmpty(code)) {
                // fall back to the nested server response
                object = new JSONObject(String.valueOf(object.opt("server_json")));
                code = object.optString("code");
                msg = object.optString("msg");
            }
        } catch (Exception ex) {
            CardLog.logException(TAG, ex);
        }
        // Without a code, the message (or the default ban tip when the message is empty) is shown
        // and playback stops.
        if(TextUtils.isEmpty(code)) {
            if(TextUtils.isEmpty(msg)) {
                exceptionTip.setText(getResString(R.string.card_video_play_ban_tips));
            } else {
                exceptionTip.setText(msg);
            }
            stopPlayback();
        } else if(code.equals("A10001") || code.equals("Q00501")) {
            stopPlayback();
            final String errorCode = code;
            RunnableExecutor cardHandler = WorkHandlers.getCardHandler();
            if(cardHandler != null){
                cardHandler.execute(new Runnable() {
                    @Override
                    public void run() {
                        reportErrorCode(errorCode, true);
                    }
                });
            }else{
                reportErrorCode(errorCode, false);
            }
        } else if(code.equals("A10002") || code.equals("Q00311") ||
                code.equals("A10004") || code.equals("Q00312")) {
            stopPlayback();
            final String errorCode = code;
            RunnableExecutor cardHandler = WorkHandlers.getCardHandler();
            if(cardHandler != null){
                cardHandler.execute(new Runnable() {
                    @Override
                    public void run() {
                        reportBanError(errorCode, true);
                    }
                });
            }else{
                reportBanError(errorCode, false);
            }
        }
    }

    protected void reportErrorCode(String code, boolean isBackGround) {
        // Passes the code to the configured video view's load with an empty holder.
        CardRuntime.getVideoConfig().getView().load(code, new Holder<Object>() {});
    }

    protected void reportBanError(String errorCode, boolean isBackGround) {
        // Only the four codes accepted by handleErrorJson reach a load call. Any other code does
        // nothing.
        if ("A10002".equals(errorCode) || "Q00311".equals(errorCode)) {
            CardRuntime.getVideoConfig().getView().load(errorCode, new Holder<Object>() {});
        } else if ("Q00312".equals(errorCode) || "A10004".equals(errorCode)) {
            CardRuntime.getVideoConfig().getView().load(errorCode, new Holder<Object>() {});
        }
    }

    private void sendPingback(String networkName) {
        // Without a network name no pingback is sent.
        if(!TextUtils.isEmpty(networkName)) {
            Bundle pingbackParams = new Bundle();
            pingbackParams.putString("block", "lltx");
            pingbackParams.putString("rseat", "order_vplay");
            pingbackParams.putString("mcnt", getPingbackmcnt());
            sendVideoEvent(11726, networkName, pingbackParams);
        }
    }

    private String getPingbackmcnt() {
        String value = "";
        if(cardVideoView != null) {
            // "bp" for a portrait window and "qp" for any other mode. Without a video view the
            // value stays empty.
            value = (cardVideoView.getVideoWindowMode() == CardVideoOrientation.PORTRAIT)? "bp" : "qp";
        }
        return value;
    }

    private void stopPlayback() {
        VideoPlayer player = getVideoPlayer();
        if(player != null) {
            player.setVolume(7002);
        }
    }

    private CardVideoData getVideoData() {
        return (cardVideoView != null) ? cardVideoView.getVideoData() : null;
    }

    protected CardVideoExceptionLayer() {
        super((Context) null, (AttributeSet) null);
    }

    @Override
    public void onClick(View v) {
        // The continue button also re-enables statistics and sends 11749 before the shared replay
        // path. Other buttons only replay.
        if (playContinue != null && v.getId() == playContinue.getId()) {
            VideoUtils.setStaticsEnabled(true);
            sendVideoEvent(11749, null, null);
        }
        handleReplayClick();
    }

    private void handleReplayClick() {
        // With no network nothing happens. A live player is resumed through setSpeed(7004);
        // otherwise the view holder is set to state 17.
        if (NetworkStateUtils.isNetworkAvailable(CardRuntime.getNetworkInfo())) {
            VideoPlayer player = getVideoPlayer();
            if(player != null && player.isLive()) {
                player.setSpeed(7004);
            } else if(cardVideoView != null) {
                CardVideoHolder viewHolder = cardVideoView.getVideoViewHolder();
                if (viewHolder != null) {
                    viewHolder.setViewState(17);
                }
            }
        }
    }

    @Override
    public void release() {
        // Release only hides the layer. The inflated panels and their listeners are kept.
        setViewVisibility(View.GONE);
    }

}
