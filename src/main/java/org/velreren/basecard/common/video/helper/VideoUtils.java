/*
 * Static helpers shared by the card video views. Some build event actions from a view's
 * VideoActionHandler. Most network, carrier, VIP and statistics queries forward to
 * CardRuntime.getVideoHelper() and fall back to false, an empty string or no action when no helper
 * is set. The user switch is stored through CardRuntime.getUserSwitch() when one is present and
 * otherwise in shared preferences; isDanmakuEnabled moves a stored preference into the switch once
 * a switch appears. The remaining methods map carrier types and rate codes to plugin resource
 * names and format rate and size texts.
 */
package org.velreren.basecard.common.video.helper;

import android.content.Context;
import android.content.res.Resources;
import android.support.annotation.NonNull;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import org.velreren.basecard.common.statics.CardRuntime;
import org.velreren.basecard.common.video.listener.VideoActionHandler;
import org.velreren.basecard.common.video.base.CardVideoActionHandler;
import org.velreren.basecard.common.video.data.CardVideoData;
import org.velreren.basecard.common.video.data.CardVideoEventAction;
import org.velreren.basecard.common.video.data.CardVideoOrientation;
import org.velreren.basecard.common.video.data.VideoRates;
import org.velreren.basecard.common.video.player.api.VideoPlayer;
import org.velreren.basecard.common.video.view.contract.CardVideoPlayerView;
import org.velreren.basecore.utils.SharedPreferencesHelper;
import org.velreren.context.network.CarrierUtil;
import org.velreren.pluginlibrary.utils.ResourceTool;

/**
 * Video utility class
 */

public final class VideoUtils {

    /**
     * Read by isSimStateReady; while it is true, no query runs and the cached value is returned.
     */
    private static volatile boolean simCheckDone;
    /**
     * Last result of querySimState; false until a query has run.
     */
    private static boolean cachedSimReady = false;

    public static CardVideoActionHandler buildEvent(int eventId,
                                                    CardVideoPlayerView holder) {
        // Returns null when the holder or its listener is missing, so callers must check before
        // use.
        CardVideoActionHandler eventData = null;
        if (holder != null && holder.getVideoEventListener() != null) {
            VideoActionHandler videoEventListener = holder.getVideoEventListener();
            eventData = videoEventListener.getVideoAction(eventId);
            CardVideoData cardVideoData = holder.getVideoData();
            // The video data is set even when it is null; extras are copied only from non-null
            // data.
            eventData.setVideoData(cardVideoData);
            if (cardVideoData != null) {
                eventData.setExtras(cardVideoData.extras);
            }
            eventData.what = eventId;
        }
        return eventData;
    }

    public static CardVideoEventAction createEventData(int eventId) {
        CardVideoEventAction action = new CardVideoEventAction();
        // Unlike buildEvent, this bare action carries no video data or extras.
        action.what = eventId;
        return action;
    }

    public static String formatSizeText(CardVideoData detailVideoData, int rate) {
        String traffic = null;
        if (detailVideoData != null) {
            long videoSize = detailVideoData.getVideoSize(rate);
            // A negative size counts as 0, and 0 leaves the result null, so callers get text only
            // for a positive size.
            if (videoSize < 0) {
                videoSize = 0;
            }
            if (videoSize > 0) {
                traffic = VideoRates.buildSizeText(videoSize);
            }
        }
        return traffic;
    }

    public static String formatDefaultSizeText(CardVideoData videoData) {
        // The rate index from getRateIndex(false) picks which size to format.
        return videoData == null ? null : formatSizeText(videoData, videoData.getRateIndex(false));
    }

    public static boolean isLiveVideo(CardVideoPlayerView videoView) {
        if (videoView != null) {
            CardVideoData videoData = videoView.getVideoData();
            if (videoData != null) {
                return videoData.isLive();
            }
        }
        return false;
    }

    public static boolean canAutoPlay() {
        return CardRuntime.getVideoHelper() != null
                && CardRuntime.getVideoHelper().canAutoPlay();
    }

    public static boolean isPlaybackBlocked(VideoPlayer videoPlayer) {
        // Blocked when there is no player, when an ad plays while mobile data is off or no helper
        // is set, or during a trial.
        return videoPlayer == null
                || (videoPlayer.isAdPlaying() && !VideoUtils.isMobileDataOn())
                || videoPlayer.isTrial();
    }

    public static boolean isMeteredNetwork() {
        return CardRuntime.getVideoHelper() != null
                && CardRuntime.getVideoHelper().isMeteredNetwork();
    }

    public static boolean isWifiConnected() {
        return CardRuntime.getVideoHelper() != null && CardRuntime.getVideoHelper().isWifiConnected();
    }

    public static boolean isMobileDataOn() {
        return CardRuntime.getVideoHelper() != null && CardRuntime.getVideoHelper().isMobileDataOn();
    }

    public static String getIpAddress() {
        return CardRuntime.getVideoHelper() != null ? CardRuntime.getVideoHelper().getIpAddress() : "";
    }

    public static String getOperatorName() {
        return CardRuntime.getVideoHelper() != null ? CardRuntime.getVideoHelper().getOperatorName() : "";
    }

    public static String getNetworkName() {
        return CardRuntime.getVideoHelper() != null ? CardRuntime.getVideoHelper().getNetworkName() : "";
    }

    public static void resetStatics() {
        if (CardRuntime.getVideoHelper() != null) {
            CardRuntime.getVideoHelper().reset();
        }
    }

    public static boolean isVipUser() {
        return CardRuntime.getVideoHelper() != null && CardRuntime.getVideoHelper().isVipUser();
    }

    public static String getCarrierId() {
        return CardRuntime.getVideoHelper() != null ? CardRuntime.getVideoHelper().getCarrierId() : "";
    }

    public static void bindStatics(Context context) {
        if (CardRuntime.getVideoHelper() != null) {
            CardRuntime.getVideoHelper().bindContext(context);
        }
    }

    /**
     * Save user switch, to shared preferences when no UserSwitch is set
     */
    public static void setDanmakuEnabled(Context context, boolean flag) {
        UserSwitch switchAction = CardRuntime.getUserSwitch();
        if (switchAction != null) {
            if (flag) {
                switchAction.enable();
            } else {
                switchAction.disable();
            }
        } else {
            // Without a switch the value goes to shared preferences, and isDanmakuEnabled later
            // moves it into a switch once one is set.
            SharedPreferencesHelper.putBoolean(context, VideoSwitchKeys.userSwitchKey, flag);
        }
    }

    /**
     * Reads the user switch; a value saved in shared preferences is moved to the UserSwitch when one is set.
     */
    public static boolean isDanmakuEnabled(Context context) {
        boolean flag;
        UserSwitch switchAction = CardRuntime.getUserSwitch();
        if (switchAction != null) {
            // A stored preference is applied to the switch and then removed, so the move happens
            // once and later reads come from the switch.
            if (SharedPreferencesHelper.contains(context, VideoSwitchKeys.userSwitchKey)) {
                if (SharedPreferencesHelper.getBoolean(context, VideoSwitchKeys.userSwitchKey, true)) {
                    switchAction.enable();
                } else {
                    switchAction.disable();
                }
                SharedPreferencesHelper.remove(context, VideoSwitchKeys.userSwitchKey);
            }
            flag = switchAction.isEnabled();
        } else {
            // Defaults to true when nothing has been saved.
            flag = SharedPreferencesHelper.getBoolean(context, VideoSwitchKeys.userSwitchKey, true);
        }
        return flag;
    }

    /**
     * Returns a resource key name, not resolved text: "" for carriers other than the three
     * handled, and null for a null context.
     */
    public static String getCarrierButtonText(Context context, final CardVideoOrientation orientation) {
        if (context == null) {
            return null;
        }
        String keyId = "";
        // LANDSCAPE picks the land_ variant; any other orientation, including null, picks the
        // portrait key.
        switch (VideoUtils.getCarrierType(context)) {
            case China_Mobile:
                keyId = orientation == CardVideoOrientation.LANDSCAPE
                        ? "card_player_header_land_mobile_btn" : "card_player_header_mobile_btn";
                break;
            case China_Unicom:
                keyId = orientation == CardVideoOrientation.LANDSCAPE
                        ? "card_player_header_land_unicom_btn" : "card_player_header_unicom_btn";
                break;
            case China_Telecom:
                keyId = orientation == CardVideoOrientation.LANDSCAPE
                        ? "card_player_header_land_telecom_btn" : "card_player_header_telecom_btn";
                break;

            default:
                break;

        }
        return keyId;
    }

    @NonNull
    public static String getSimpleDescription(Context context, ResourceTool pluginRes, VideoRates.VideoRate rate) {
        String desc = "";
        if (rate != null) {
            // Falls back from the simple description to the full description, and from there to
            // the rate label; a null rate yields "".
            desc = rate.getSimpleDesc();
            if (TextUtils.isEmpty(desc)) {
                desc = getDescription(context, pluginRes, rate);
            }
        }
        return desc;
    }

    @NonNull
    public static String getDescription(Context context, ResourceTool pluginRes, VideoRates.VideoRate rate) {
        if (rate == null) {
            return "";
        }
        String desc;
        // An empty description is replaced by the label for the numeric rate code.
        if (TextUtils.isEmpty(rate.getDesc())) {
            desc = getRateLabel(context, pluginRes, rate.rate);
        } else {
            desc = rate.getDesc();
        }
        return desc;
    }

    @NonNull
    private static String getRateLabel(Context context, ResourceTool pluginRes, int rateInt) {
        String desc = "";
        String label = "";
        // Rate codes map in pairs or singly onto five label resources; for example, rateInt 32
        // resolves "card_video_code_fluent". Unlisted codes, or a null context or pluginRes, give
        // "".
        if (rateInt == 2 || rateInt == 8) {
            label = "card_video_code_hd";
        } else if (rateInt == 4 || rateInt == 32) {
            label = "card_video_code_fluent";
        } else if (rateInt == 16) {
            label = "card_video_code_720";
        } else if (rateInt == 512) {
            label = "card_video_code_1080";
        } else if (rateInt == 1 || rateInt == 128) {
            label = "card_video_code_fast";
        }
        if (!TextUtils.isEmpty(label) && context != null && pluginRes != null) {
            desc = context.getString(pluginRes.getResourceId(label));
        }
        return desc;
    }

    /**
     * context and pluginRes are used without null checks. Code 512 and every unlisted code share
     * one tip resource; 1024 and 2048 use the 4k variant. desc fills the resource's format
     * argument.
     */
    public static String buildRateChangingTip(Context context, ResourceTool pluginRes, int rateInt, String desc) {
        StringBuilder sb = new StringBuilder();
        if (rateInt == 512) {
            String tip = context.getString(pluginRes.getResourceId("code_rate_tip_changing_info"), desc);
            sb.append(tip);
        } else if (rateInt == 2048 || rateInt == 1024) {
            String tip = context.getString(pluginRes.getResourceId("code_rate_tip_changing_full_info_4k"), desc);
            sb.append(tip);
        } else {
            String tip = context.getString(pluginRes.getResourceId("code_rate_tip_changing_info"), desc);
            sb.append(tip);
        }
        return sb.toString();
    }

    /**
     * Picks the resource the same way as buildRateChangingTip, but with the changed-tip resources.
     */
    public static String buildRateChangedTip(Context context, ResourceTool pluginRes, int rateInt, String desc) {
        StringBuilder sb = new StringBuilder();
        if (rateInt == 512) {
            String tip = context.getString(pluginRes.getResourceId("code_rate_tip_changed_info"), desc);
            sb.append(tip);
        } else if (rateInt == 2048 || rateInt == 1024) {
            String tip = context.getString(pluginRes.getResourceId("code_rate_tip_changed_full_info_4k"), desc);
            sb.append(tip);
        } else {
            String tip = context.getString(pluginRes.getResourceId("code_rate_tip_changed_info"), desc);
            sb.append(tip);
        }
        return sb.toString();
    }

    public static boolean isPlayerAdPlaying(VideoPlayer videoPlayer) {
        return videoPlayer != null && videoPlayer.isAdPlaying();
    }

    /**
     * A video played from the device: its current rate is the local one.
     */
    public static boolean isOfflineVideo(CardVideoPlayerView videoView) {
        VideoPlayer player = videoView == null ? null : videoView.getVideoPlayer();
        VideoRates rates = player == null ? null : player.getCodeRateInfo();
        VideoRates.VideoRate rate = rates == null ? null : rates.getCurrentVideoRateData();
        // A missing view, player, rate info or current rate gives false.
        return rate != null && rate.rate == VideoRates.RATE_LOCAL;
    }

    public static boolean isAdPlayingInView(CardVideoPlayerView videoView) {
        boolean adPlaying = false;
        if (videoView != null) {
            // Same result as isPlayerAdPlaying, applied to the view's player.
            VideoPlayer videoPlayer = videoView.getVideoPlayer();
            if (videoPlayer != null) {
                adPlaying = videoPlayer.isAdPlaying();
            }
        }
        return adPlaying;
    }

    public static void setStaticsEnabled(boolean flag) {
        // No-op when no helper is set.
        if (CardRuntime.getVideoHelper() != null) {
            CardRuntime.getVideoHelper().setEnabled(flag);
        }
    }

    /**
     * Queries the sim state from the statics helper when the sim card is ready,
     * otherwise returns the last queried value.
     */
    public static boolean isSimStateReady(Context context) {
        // A SIM that is not ready, or a missing helper, returns the earlier result rather than
        // false.
        if (!simCheckDone
                && isSimCardReady(context)
                && CardRuntime.getVideoHelper() != null) {
            cachedSimReady = CardRuntime.getVideoHelper().querySimState(context);
        }
        return cachedSimReady;
    }

    /**
     * Whether the sim card is ready.
     * @param context context
     * @return ready or not
     */
    public static boolean isSimCardReady(Context context) {
        boolean ready = false;
        if (context != null) {
            TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(
                    Context.TELEPHONY_SERVICE);
            // A missing telephony service counts as not ready; only SIM_STATE_READY counts as
            // ready.
            ready = telephonyManager != null && telephonyManager.getSimState() == TelephonyManager.SIM_STATE_READY;
        }
        return ready;
    }

    public static CarrierUtil.CarrierType getCarrierType(Context context) {
        return CarrierUtil.getCarrierType(context);
    }

    public static String getCarrierText(Context context) {
        if (context == null) {
            return null;
        }
        CarrierUtil.CarrierType type = VideoUtils.getCarrierType(context);
        String dataType = "";
        // Handles the same three carriers as getCarrierButtonText, but maps them to network label
        // resources.
        if (CarrierUtil.CarrierType.China_Unicom == type) {
            dataType = "card_video_network_cp_cu";
        } else if (CarrierUtil.CarrierType.China_Telecom == type) {
            dataType = "card_video_network_cp_ct";
        } else if (CarrierUtil.CarrierType.China_Mobile == type) {
            dataType = "card_video_network_cp_cm";
        }

        String flowModeText = null;
        if (!TextUtils.isEmpty(dataType)) {
            Resources resources = context.getResources();
            // Resolves the key through CardRuntime's plugin resources against the context's
            // Resources; unknown carriers skip this step and return null.
            flowModeText = resources.getString((CardRuntime.getPluginResources().getResourceId(dataType)));
        }
        return flowModeText;
    }

}
