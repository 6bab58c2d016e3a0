/*
 * Landscape side panel that lists the available playback rates (video quality levels) and can show
 * an ad image. loadRates takes rate data from the player and posts showRates, which builds one
 * TextView per rate. A click on a rate goes through switchRate, which sends a pending-rate
 * request. Showing and hiding run through 200 ms animations, and visibility is set only when an
 * animation ends. The ad is shown only while the panel is VISIBLE. Each ad step is reported
 * through dispatchVideoEvent with an event code and arg1.
 */
package org.velreren.basecard.common.video.layer.landscape;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.List;

import org.velreren.basecard.common.R;
import org.velreren.basecard.common.libs.CardCupidAd;
import org.velreren.basecard.common.statics.CardRuntime;
import org.velreren.basecard.common.util.CollectionUtils;
import org.velreren.basecard.common.util.NetworkStateUtils;
import org.velreren.basecard.common.video.base.CardVideoActionHandler;
import org.velreren.basecard.common.video.data.CardVideoCustomAction;
import org.velreren.basecard.common.video.data.CardVideoEventAction;
import org.velreren.basecard.common.video.data.VideoRates;
import org.velreren.basecard.common.video.data.CardVideoLayerType;
import org.velreren.basecard.common.video.helper.VideoUtils;
import org.velreren.basecard.common.video.layer.AbsVideoLayerView;
import org.velreren.basecard.common.video.player.api.VideoPlayer;
import org.velreren.basecard.common.video.view.contract.VideoLayer;
import org.velreren.basecore.image.ImageLoader.ImageLoadCallback;
import org.velreren.basecore.image.ImageLoader;
import org.velreren.basecore.uiutils.UIUtils;

public class CardVideoLandscapeRateLayer extends AbsVideoLayerView implements View.OnClickListener {

    public CardVideoLandscapeRateLayer(Context context, CardVideoLayerType type) {
        super(context, type);
    }

    protected Animation showAnimation;
    protected Animation hideAnimation;
    /**
     * Set by loadRates and cleared by loadRates and release. switchRate, showRates and
     * notifyRateMenuVisible all read it, and showRates writes the playing rate back into it.
     */
    protected VideoRates rateProvider;
    protected RelativeLayout rateAdLayout;
    private ImageView adMarkView;
    protected ImageView rateAdImage;
    protected LinearLayout rateContainer;
    /**
     * Set by setRateAd and cleared by clearRateAd. refreshRateAd uses it to decide whether to load
     * or report the ad image.
     */
    private CardCupidAd rateAd;

    @Override
    protected int getLayoutId() {
        return R.layout.card_video_layer_rate;
    }

    /**
     * Both animations are fixed at 200 ms. The panel starts GONE, so the first showRateLayer call
     * always runs the show animation.
     */
    @Override
    protected void onViewInflated(View view) {
        rateContainer = (LinearLayout) view.findViewById(R.id.card_video_rate_container);
        rateAdLayout = (RelativeLayout) view.findViewById(R.id.rl_image);
        rateAdImage = (ImageView) view.findViewById(R.id.image);
        adMarkView = (ImageView) view.findViewById(R.id.mark);
        showAnimation = AnimationUtils.loadAnimation(view.getContext(), R.anim.video_right_pop_layer_in);
        hideAnimation = AnimationUtils.loadAnimation(view.getContext(), R.anim.video_right_pop_layer_out);
        hideAnimation.setDuration(200L);
        showAnimation.setDuration(200L);
        setViewVisibility(GONE);
    }

    @Override
    public void release() {
        rateProvider = null;
        clearRateAd();
    }

    @Override
    public void onPlayerEvent(VideoLayer layer, View view, CardVideoCustomAction action) {
        // Action 3 opens the panel. Action 8 closes an on-screen panel and sends layer event 10.
        // Actions 4 and 7 close it without that event.
        if (action.what == 3) {
            showRateLayer();
        } else if (action.what == 8) {
            if (isShown()) {
                hideRateLayer();
                dispatchRateEvent();
            }
        } else if (action.what == 4
                || action.what == 7) {
            hideRateLayer();
        }
    }

    private void dispatchRateEvent() {
        if (cardVideoView != null) {
            cardVideoView.dispatchLayerEvent(this, null, getLayerData(10));
        }
    }

    /**
     * Hiding the layout means the next refreshRateAd finds it not VISIBLE, so it takes the loading
     * path.
     */
    private void clearRateAd() {
        rateAd = null;
        rateAdLayout.setVisibility(GONE);
    }

    /**
     * Any old ad is dropped first. A non-ad payload therefore leaves rateAd null, and
     * refreshRateAd then hides the ad layout.
     */
    private void setRateAd(CardVideoEventAction action) {
        clearRateAd();
        if (action != null && action.obj instanceof CardCupidAd) {
            rateAd = (CardCupidAd) action.obj;
        }
        refreshRateAd();
    }

    /**
     * A request report (11723) goes out on every call while the panel is visible, before the ad
     * check. If the ad layout is already VISIBLE, only an impression is reported and nothing is
     * reloaded.
     */
    private void refreshRateAd() {
        if (getViewVisibility() != View.VISIBLE) {
            // 未显示
            return;
        }
        reportRateAdRequest();
        if ((rateAd == null)) {
            // ad数据未准备好
            rateAdLayout.setVisibility(GONE);
            return;
        } else {
            if (rateAdLayout.getVisibility() == VISIBLE) {
                // ad图已经显示
                reportAdImpression();
            } else {
                // ad图还未显示
                reportRateAdLoad();
                // The image is tagged with the URL so that a finished load can be matched to the
                // current request. For example, if setRateAd brings a new ad before the first load
                // ends, the tag holds the new URL and the older callback is ignored.
                rateAdImage.setTag(rateAd.url);
                ImageLoader.loadImage(getContext(), rateAd.url, new ImageLoadCallback() {
                    @Override
                    public void onLoadSuccess(Bitmap bitmap, String tag) {
                        if (rateAd != null && TextUtils.equals(tag, String.valueOf(rateAdImage.getTag()))) {
                            reportAdImpression();
                            adMarkView.setVisibility(rateAd.needAdBadge ? VISIBLE : GONE);
                            rateAdLayout.setVisibility(VISIBLE);
                            // After a successful load the tag becomes the ad object, which is how
                            // onClick recognises an ad click rather than a rate click.
                            rateAdImage.setTag(rateAd);
                            rateAdImage.setOnClickListener(CardVideoLandscapeRateLayer.this);
                            reportRateAdReady();
                            rateAdImage.setImageBitmap(bitmap);
                        }
                    }

                    @Override
                    public void onLoadError(int errorCode) {
                        reportRateAdFailed();
                    }
                });
            }
        }
    }

    /**
     * Reports code 11729 with arg1 0 for the current rateAd. reportAdClosed sends the same code
     * with arg1 3.
     */
    private void reportAdImpression() {
        CardVideoActionHandler actionHandler = obtainEventData(11729);
        if (actionHandler != null) {
            actionHandler.obj = rateAd;
            actionHandler.arg1 = 0;
            dispatchVideoEvent(actionHandler);
        }
    }

    private void reportAdClosed() {
        CardVideoActionHandler actionHandler = obtainEventData(11729);
        if (actionHandler != null) {
            actionHandler.obj = rateAd;
            actionHandler.arg1 = 3;
            dispatchVideoEvent(actionHandler);
        }
    }

    /**
     * Code 11728 is shared by the load reports: arg1 is 0 here, 1 in reportRateAdReady and 5 in
     * reportRateAdFailed.
     */
    private void reportRateAdLoad() {
        CardVideoActionHandler actionHandler = obtainEventData(11728);
        if (actionHandler != null) {
            actionHandler.obj = rateAd;
            actionHandler.arg1 = 0;
            dispatchVideoEvent(actionHandler);
        }
    }

    private void reportRateAdReady() {
        CardVideoActionHandler actionHandler = obtainEventData(11728);
        if (actionHandler != null) {
            actionHandler.obj = rateAd;
            actionHandler.arg1 = 1;
            dispatchVideoEvent(actionHandler);
        }
    }

    private void reportRateAdFailed() {
        CardVideoActionHandler actionHandler = obtainEventData(11728);
        if (actionHandler != null) {
            actionHandler.obj = rateAd;
            actionHandler.arg1 = 5;
            dispatchVideoEvent(actionHandler);
        }
    }

    private void reportRateAdRequest() {
        CardVideoActionHandler actionHandler = obtainEventData(11723);
        if (actionHandler != null) {
            actionHandler.obj = rateAd;
            actionHandler.arg1 = 2;
            dispatchVideoEvent(actionHandler);
        }
    }

    @Override
    public void updateProgress(CardVideoEventAction action) {
        // Codes 769 and 11736 reload the rate list. 7621 passes arg1 as the menu state, where any
        // non-zero value means visible.
        if (action.what == 769 || action.what == 11736) {
            loadRates();
        } else if (action.what == 7621) {
            notifyRateMenuVisible(action.arg1 != 0);
        } else if (action.what == 7620) {
            // A VideoRates payload is forwarded to the other layers as layer data 5. Other
            // payloads are ignored.
            if (action.obj instanceof VideoRates) {
                CardVideoCustomAction actionHandler = getLayerData(5);
                actionHandler.obj = action.obj;
                cardVideoView.dispatchLayerEvent(this, null, actionHandler);
            }
        } else if (action.what == 76105) {
            refreshRateTexts();
        } else if (action.what == 7623) {
            setRateAd(action);
        } else if (action.what == 7615) {
            clearRateAd();
        } else if (action.what == 76104 || action.what == 767) {
            hideRateLayer();
        }
    }

    /**
     * 显示流量信息
     */
    protected void refreshRateTexts() {
        // Only the text is rebuilt, and only for children tagged with a rate. It runs only for
        // non-live video while the player is full screen, so a change in network type updates the
        // size suffix.
        if (!VideoUtils.isLiveVideo(cardVideoView)) {
            VideoPlayer player = getVideoPlayer();
            if (player != null && player.isFullScreen()) {
                boolean enable4G = NetworkStateUtils.isMobileNetwork(CardRuntime.getNetworkInfo());
                int childCount = rateContainer.getChildCount();
                for (int i = 0; i < childCount; i++) {
                    View childAt = rateContainer.getChildAt(i);
                    if (childAt instanceof TextView) {
                        TextView mTextView = (TextView) childAt;
                        Object tag = mTextView.getTag();
                        if (tag instanceof VideoRates.VideoRate) {
                            VideoRates.VideoRate playRate = (VideoRates.VideoRate) tag;
                            bindRateText(mTextView, playRate, enable4G);
                        }
                    }
                }
            }
        }
    }

    /**
     * The number of children is matched to the list, so views are reused across calls. For
     * example, with 5 children and 3 rates, children 3 and 4 are set GONE rather than removed.
     * With 5 children and 6 rates, one TextView is added.
     */
    protected void showRates(final List<VideoRates.VideoRate> rates) {
        if (rateProvider != null && rateContainer != null) {
            boolean enable4G = NetworkStateUtils.isMobileNetwork(CardRuntime.getNetworkInfo());
            int existChildCount = rateContainer.getChildCount();
            int requiredChildCount = rates.size();
            if (existChildCount < requiredChildCount) {
                int delta = requiredChildCount - existChildCount;
                for (int i = 0; i < delta; i++) {
                    TextView mTextView = new TextView(rateContainer.getContext());
                    LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                    rateContainer.addView(mTextView, layoutParams);
                }
            } else if (existChildCount > requiredChildCount) {
                int delta = existChildCount - requiredChildCount;
                for (int i = 0; i < delta; i++) {
                    View view = rateContainer.getChildAt(requiredChildCount + i);
                    if (view != null) {
                        view.setVisibility(View.GONE);
                    }
                }
            }

            // Paddings are converted from dp: 15 dp top and bottom, 26 dp on the left for VIP
            // rates, and 3 dp between the text and the VIP tag.
            int paddingVertical = UIUtils.dip2px(getContext(), 15.0f);
            int paddingLeftForVip = UIUtils.dip2px(getContext(), 26.0f);
            int pluginPadding = UIUtils.dip2px(getContext(), 3.0f);

            for (int i = 0; i < requiredChildCount; i++) {
                // Children that are not TextViews are skipped, so their rate gets no entry.
                View childAt = rateContainer.getChildAt(i);
                if (childAt instanceof TextView) {
                    TextView mTextView = (TextView) childAt;
                    final VideoRates.VideoRate playRate = rates.get(i);
                    mTextView.setTag(playRate);
                    mTextView.setTextSize(15f);
                    mTextView.setTextColor(ContextCompat.getColorStateList(getContext(), R.color.card_player_ad_text));
                    mTextView.setSelected(playRate.isPlayingRate);
                    mTextView.setOnClickListener(this);
                    mTextView.setVisibility(View.VISIBLE);

                    // The playing rate is written back to the provider as the current rate.
                    // switchRate compares against it to skip a no-op switch.
                    if (playRate.isPlayingRate) {
                        rateProvider.setCurrentVideoRateData(playRate);
                    }

                    if (playRate.isVip) {
                        mTextView.setPadding(paddingLeftForVip, paddingVertical, 0, paddingVertical);
                        mTextView.setCompoundDrawablePadding(pluginPadding);
                        mTextView.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.rate_item_all_vip_tag_with_blank, 0);
                    } else {
                        mTextView.setPadding(0, paddingVertical, 0, paddingVertical);
                        mTextView.setCompoundDrawablePadding(0);
                        mTextView.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                    }

                    bindRateText(mTextView, playRate, enable4G);
                }
            }
        }
    }

    /**
     * The size is added only when the description is non-empty, the network is mobile and the
     * video is not offline. For example, a description "720P" with size text "300M" becomes "720P
     * 300M", joined by two spaces.
     */
    private void bindRateText(TextView mTextView, VideoRates.VideoRate playRate, boolean enable4G) {
        String rateText = VideoUtils.getDescription(mTextView.getContext(), pluginHelper, playRate);
        if (!TextUtils.isEmpty(rateText) && enable4G && !VideoUtils.isOfflineVideo(cardVideoView)) {
            String sizeStr = playRate.getSizeText();
            if (!TextUtils.isEmpty(sizeStr)) {
                rateText = rateText + "  " + sizeStr;
            }
        }
        mTextView.setText(rateText);
    }

    /**
     * The tag decides the action. A rate tag switches the rate, reports a request and closes the
     * panel. An ad tag, set only after an ad image has loaded, reports the ad closed and then
     * sends 11724 with that ad.
     */
    @Override
    public void onClick(View v) {
        Object tag = v.getTag();
        if (tag instanceof VideoRates.VideoRate) {
            final VideoRates.VideoRate playRate = (VideoRates.VideoRate) tag;
            switchRate(playRate);
            reportRateAdRequest();
            hideRateLayer();
        } else if (tag instanceof CardCupidAd) {
            CardCupidAd ad = (CardCupidAd) tag;
            CardVideoActionHandler action = obtainEventData(11724);
            if (action != null) {
                action.obj = ad;
                reportAdClosed();
                dispatchVideoEvent(action);
            }
        }
    }

    /**
     * Nothing is sent for a null rate, a rate equal to the current one, or a rate whose rate value
     * matches the current one. Nothing is sent while another switch is pending either. The pending
     * rate is recorded only if an event handler could be obtained, and code 11720 then carries the
     * whole provider.
     */
    protected void switchRate(final VideoRates.VideoRate rate) {
        if (rateProvider != null) {
            VideoRates.VideoRate currentRate = rateProvider.getCurrentVideoRateData();
            if (rate == null || rate.equals(currentRate) ||
                    (currentRate != null && rate.rate == currentRate.rate)) {
                return;
            }
            if (rateProvider.getPendingVideoRateData() != null) {
                return;
            }
            final CardVideoActionHandler action = obtainEventData(11720);
            if (action != null) {
                rateProvider.setPendingVideoRateData(rate);
                action.obj = rateProvider;
                dispatchVideoEvent(action);
            }
        }
    }


    protected void loadRates() {
        // Cleared first, so any early return leaves no stale rate data behind.
        rateProvider = null; //清空缓存数据
        if ((cardVideoView != null) && !VideoUtils.isLiveVideo(cardVideoView)) {
            VideoPlayer player = getVideoPlayer();
            if (player != null) {
                final VideoRates ratePlayData = player.getCodeRateInfo();
                if (ratePlayData != null) {
                    // An empty available list becomes null, and the posted task then skips
                    // showRates.
                    final List<VideoRates.VideoRate> rates = CollectionUtils.isNotEmpty(ratePlayData.getAvailableVideoRates()) ? ratePlayData.getAvailableVideoRates() : null;
                    rateProvider = ratePlayData;
                    // The provider is set before posting, so the rateProvider check in showRates
                    // passes when the task runs later on layerHandler.
                    layerHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (CollectionUtils.isNotEmpty(rates)) {
                                showRates(rates);
                            }
                        }
                    });
                }
            }
        }
    }

    /**
     * 向外传递event事件
     */
    protected void dispatchVideoEvent(CardVideoActionHandler actionHandler) {
        // Events are dropped while there is no cardVideoView or no handler. This is why the
        // callers do not check obtainEventData results for null again.
        if (cardVideoView != null && actionHandler != null) {
            cardVideoView.sendVideoEvent(null, actionHandler);
        }
    }

    /**
     * 通知分辨率menu visible状态
     */
    protected void notifyRateMenuVisible(boolean visible) {
        // The other layers get layer data 6 carrying the provider, with arg1 set to 1 for visible
        // and 0 for hidden.
        if (cardVideoView != null) {
            CardVideoCustomAction actionHandler = getLayerData(6);
            actionHandler.obj = rateProvider;
            actionHandler.arg1 = visible ? 1 : 0;
            cardVideoView.dispatchLayerEvent(this, null, actionHandler);
        }
        // When opening, each rate item's selected state is reset from isPlayingRate, so the
        // highlight follows the rate now playing.
        if (visible) {
            int childCount = rateContainer.getChildCount();
            for (int i = 0; i < childCount; i++) {
                View childAt = rateContainer.getChildAt(i);
                if (childAt != null) {
                    Object tag = childAt.getTag();
                    if (tag instanceof VideoRates.VideoRate) {
                        VideoRates.VideoRate playRate = (VideoRates.VideoRate) tag;
                        childAt.setSelected(playRate.isPlayingRate);
                    }
                }
            }
        }
    }

    /**
     * Visibility is set only when the show animation ends, and the ad is refreshed after that.
     * refreshRateAd returns early unless the panel is VISIBLE, so this order is needed.
     */
    private Animation.AnimationListener showListener = new Animation.AnimationListener() {
        @Override
        public void onAnimationStart(Animation animation) {

        }

        @Override
        public void onAnimationEnd(Animation animation) {
            setViewVisibility(View.VISIBLE);
            refreshRateAd();
        }

        @Override
        public void onAnimationRepeat(Animation animation) {

        }
    };

    /**
     * Does nothing when the panel is already VISIBLE, so repeated show events do not restart the
     * animation.
     */
    protected void showRateLayer() {
        if (getViewVisibility() != View.VISIBLE) {
            if (showAnimation != null) {
                showAnimation.setAnimationListener(showListener);
                startAnimation(showAnimation);
            } else {
                setViewVisibility(View.VISIBLE);
                refreshRateAd();
            }
        }
    }

    private Animation.AnimationListener hideListener = new Animation.AnimationListener() {
        @Override
        public void onAnimationStart(Animation animation) {

        }

        @Override
        public void onAnimationEnd(Animation animation) {
            setViewVisibility(View.GONE);
        }

        @Override
        public void onAnimationRepeat(Animation animation) {

        }
    };

    /**
     * Does nothing unless the panel is VISIBLE. Visibility becomes GONE only when the hide
     * animation ends.
     */
    protected void hideRateLayer() {
        if (getViewVisibility() == View.VISIBLE) {
            if (hideAnimation != null) {
                hideAnimation.setAnimationListener(hideListener);
                startAnimation(hideAnimation);
            } else {
                setViewVisibility(View.GONE);
            }
        }
    }

    /**
     * The base result is ignored. Any touch while the panel is on screen is treated as action 8,
     * which closes the panel and sends layer event 10, and the method then returns true. When the
     * panel is not shown it returns false.
     */
    @Override
    public boolean containsView(View touchedView) {
        super.containsView(touchedView);
        boolean isInRateContainer = false;
        if (isShown()) {
            onPlayerEvent(this, touchedView, getLayerData(8));
            isInRateContainer = true;
        }
        return isInRateContainer;
    }

    protected CardVideoLandscapeRateLayer() {
        super((Context) null, (AttributeSet) null);
    }
}
