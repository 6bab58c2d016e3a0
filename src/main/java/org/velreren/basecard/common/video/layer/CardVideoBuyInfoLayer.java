/*
 * Shows the pay-to-watch panel of a video card. When a matching progress event arrives, the layer
 * stores a CardVideoBuyInfo, becomes visible, and fills its tip text, buy and VIP buttons, coupon
 * hint and login row. What it shows depends on the area check, Taiwan mode, and the runtime's
 * video and ad flags. Clicks either open one of two dialogs (a cached buy dialog or a per-click
 * coupon dialog) or send a numbered action event, often with a CardVideoBuyData payload and an
 * rseat extra, to the card video view's event listener. Texts, layouts and dialog views are
 * resolved by name through pluginHelper, and the stored buy info is the state the renderers and
 * most click paths read.
 */
package org.velreren.basecard.common.video.layer;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.support.v4.app.ActivityCompat;
import android.text.Html;
import android.text.SpannableString;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.Calendar;

import org.velreren.basecard.common.R;
import org.velreren.basecard.common.statics.CardRuntime;
import org.velreren.basecard.common.util.CardLog;
import org.velreren.basecard.common.util.ViewUtils;
import org.velreren.basecard.common.video.CardVideoBuyData;
import org.velreren.basecard.common.video.CardVideoBuyInfo;
import org.velreren.basecard.common.video.base.CardVideoActionHandler;
import org.velreren.basecard.common.video.data.CardVideoEventAction;
import org.velreren.basecard.common.video.data.CardVideoLayerType;
import org.velreren.basecard.common.video.listener.VideoActionHandler;
import org.velreren.basecore.utils.StringUtils;

public class CardVideoBuyInfoLayer extends AbsVideoLayerView
{

    public CardVideoBuyInfoLayer(Context context, CardVideoLayerType type) {
        super(context, type);
    }

    /**
     * Views of the layer, bound by name in onViewInflated; the renderers below write to them
     * directly.
     */
    private TextView tipText;
    /**
     * confirmText, cancelText, titleText, priceText, originPriceText and validTimeText belong to
     * the buy dialog, not the layer, and stay null until createBuyDialog first runs.
     */
    private TextView confirmText;
    private TextView cancelText;
    private TextView ticketInfoText;
    private TextView buyVideoText;
    private LinearLayout buyVideoTextLayout;
    private TextView couponInfoText;
    private TextView priceText;
    private TextView originPriceText;
    private TextView validTimeText;
    private TextView titleText;
    private Button vipButton;
    private Button buyVideoButton;
    private RelativeLayout buyButtonLayout;
    /**
     * Built once by createBuyDialog and reused by every later showBuyDialog call.
     */
    private Dialog buyDialog;
    private LinearLayout loginLayout;
    private ImageView loginVipTipIcon;
    private TextView vipLoginTipText;
    /**
     * Pattern for the expiry shown in both dialogs: date down to the minute on a 24-hour clock.
     */
    private SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm");
    /**
     * Latest info from a 76111 progress event; null before the first one and after release, and
     * then showing the layer runs no renderer.
     */
    private CardVideoBuyInfo buyInfo;

    public CardVideoBuyInfoLayer(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
    }

    @Override
    protected int getLayoutId()
    {
        return R.layout.card_video_layer_buy_info;
    }

    @Override
    public void updateProgress(CardVideoEventAction eventData)
    {

        // Code 76111 stores the payload and shows the layer only when the payload is a
        // CardVideoBuyInfo; any other payload changes nothing. Codes 7611 and 769 hide the layer,
        // and every other code is ignored. The info is stored before the visibility call because
        // setViewVisibility renders from the stored field.
        if (eventData.what == 76111){
            if (eventData.obj instanceof CardVideoBuyInfo){
                buyInfo = (CardVideoBuyInfo) eventData.obj;
                setViewVisibility(View.VISIBLE);
            }
        } else if (eventData.what == 7611
                || eventData.what == 769) {
            setViewVisibility(View.GONE);
        }
    }

    @Override
    protected void onViewInflated(View view)
    {
        // Only vipButton is checked for a missing view; the other lookups are used directly here
        // and in the renderers, so the layout has to contain every named view.
        tipText = (TextView) findView("player_msg_layer_buy_info_tip");
        ticketInfoText = (TextView) findView("play_buy_ticket_info");
        buyVideoButton = (Button) findView("play_buy_video_button");
        // The buy button and the text row below it both open the same buy dialog.
        buyVideoButton.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                showBuyDialog();
            }
        });
        vipButton = (Button) findView("play_vip_button");
        if (vipButton != null)
            vipButton.setOnClickListener(new OnClickListener() {
                public void onClick(View v) {
                    CardVideoBuyInfo buyInfoLocal = getBuyinfo();
                    if (buyInfoLocal != null && buyInfoLocal.hasValidCoupon)
                        showWatchDialog(v);
                    else
                        onBuyVideoClick(v);
                }
            });
        buyButtonLayout = (RelativeLayout) findView("play_buy_button_layout");
        couponInfoText = (TextView) findView("coupon_info");
        vipLoginTipText = (TextView) findView("vip_login_tip");
        loginVipTipIcon = (ImageView) findView("login_vip_tip_icon");
        loginLayout = (LinearLayout) findView("login_linerlayout");
        // Tapping the login row sends the login event, which carries no payload.
        loginLayout.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                onVipLoginClick(v);
            }
        });
        buyVideoText = (TextView) findView("play_buy_video_tv");
        // The listener goes on the parent row, so the whole row reacts, not just the text.
        buyVideoTextLayout = ((LinearLayout)findView("play_buy_video_tv_parent"));
        buyVideoTextLayout.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                showBuyDialog();
            }
        });
    }

    /**
     * Inflates the buy dialog only on the first call and keeps its text views in fields. The title
     * is filled only here, so it keeps the video title that was current when the dialog was first
     * built.
     */
    private void createBuyDialog() {
        if (buyDialog == null) {
            int layoutId = pluginHelper.getLayoutResId("player_video_buy_info_dialog_buy");
            View root = LayoutInflater.from(getContext()).inflate(layoutId, null);
            confirmText = (TextView) ViewUtils.findViewByPluginName(root, pluginHelper, "buyinfo_confirm");
            cancelText = (TextView) ViewUtils.findViewByPluginName(root, pluginHelper, "buyinfo_cancel");
            titleText = (TextView) ViewUtils.findViewByPluginName(root, pluginHelper, "buyinfo_title");
            priceText = (TextView) ViewUtils.findViewByPluginName(root, pluginHelper, "buyinfo_price");
            originPriceText = (TextView) ViewUtils.findViewByPluginName(root, pluginHelper, "buyinfo_price_ori");
            validTimeText = (TextView) ViewUtils.findViewByPluginName(root, pluginHelper, "buyinfo_validtime");
            titleText.setText(getFormattedString("player_buyinfo_dialog_buy_title", new Object[] { getVideoTitle() }));
            root.setOnClickListener(null);
            root.setOnTouchListener(null);
            buyDialog = new Dialog(getContext(), pluginHelper.getStyleResId("common_dialog"));
            buyDialog.setContentView(root);
            // Cancel only dismisses the dialog; confirm is wired in showBuyDialog, where it is set
            // again on each show.
            cancelText.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    buyDialog.dismiss();
                }
            });
        }
    }

    /**
     * Looks up a string by resource name through pluginHelper; getFormattedString passes its args
     * to Resources.getString as format arguments.
     */
    String getResString(String resName)
    {
        return getContext().getResources().getString(pluginHelper.getStringResId(resName));
    }

    String getFormattedString(String resName, Object... args)
    {
        return getContext().getResources().getString(pluginHelper.getStringResId(resName), args);
    }

    String getVideoTitle()
    {
        // Returns an empty title when no card video view is attached, so the dialog title formats
        // still get an argument.
        return cardVideoView != null ? cardVideoView.getVideoData().getTitle() : "";
    }

    // durationUnit: "1" = days, "2" = months, "3" = hours
    private String getValidTime(String duration, String durationUnit) {
        // Starts from the current time and adds the period; an unknown unit adds nothing and
        // yields the present moment. For example, duration "3" with unit "1" gives a time three
        // days from now, and "1" with unit "2" one calendar month ahead. StringUtils.toInt is
        // given 0 as its fallback, so an unreadable duration also leaves the time unchanged.
        Calendar calendar = Calendar.getInstance();
        if (durationUnit.equals("1"))
            calendar.add(5, StringUtils.toInt((Object) duration, 0));
        else if (durationUnit.equals("2"))
            calendar.add(2, StringUtils.toInt((Object) duration, 0));
        else if (durationUnit.equals("3"))
            calendar.add(11, StringUtils.toInt((Object) duration, 0));
        return dateFormat.format(calendar.getTime());
    }

    CardVideoBuyInfo getBuyinfo() {
        return buyInfo;
    }

    private void showBuyDialog() {
        // A Dialog must attach to an Activity window, so the click is ignored when the context is
        // not an Activity or that activity is finishing.
        if (!(getContext() instanceof Activity) || ((Activity)getContext()).isFinishing())
            return;

        // The dialog is built before the data check, so it can exist even when this call then
        // returns without showing it because buy info or type-0 data is missing.
        createBuyDialog();
        CardVideoBuyInfo buyInfo = getBuyinfo();
        CardVideoBuyData buyData = CardVideoBuyInfo.getBuyDataByType(0, buyInfo);
        if (buyInfo == null || buyData == null) return;

        validTimeText.setText(getFormattedString("player_buyinfo_tip_valid", new Object[] {
                getValidTime(buyData.period, buyData.periodUnit) }));
        // The original-price view is always hidden; when an old price is shown, it is embedded in
        // priceText instead.
        originPriceText.setVisibility(View.GONE);
        // The two-price form needs content category 1, video enabled, and a price that differs
        // from originPrice. It then shows halfPrice and originPrice, not price, styled through
        // formatVipText with two plugin styles. For example, price 300 against originPrice 600
        // takes this branch, while 600 against 600 falls to the single-price text.
        if (buyInfo.contentCategory == 1 && CardRuntime.isVideoEnabled() && buyData.price != buyData.originPrice) {
            String text = getFormattedString("player_tryseetip_dialog_vip_consume_info",
                    new Object[] { CardVideoBuyInfo.fromatPrice(buyData.halfPrice),
                            CardVideoBuyInfo.fromatPrice(buyData.originPrice) });
            SpannableString spannable = CardVideoBuyInfo.formatVipText(getContext(), text,
                    pluginHelper.getStyleResId("player_buyinfo_discountPrice1"), pluginHelper.getStyleResId("player_buyinfo_originalPrice"));
            priceText.setVisibility(View.VISIBLE);
            priceText.setText(spannable, TextView.BufferType.SPANNABLE);
        } else {
            priceText.setVisibility(View.VISIBLE);
            priceText.setText(getFormattedString("player_buyinfo_tip_price",
                    new Object[] { CardVideoBuyInfo.fromatPrice(buyData.price) }));
            priceText.setTextColor(Color.parseColor("#DDB685"));
        }

        // The confirm listener is replaced on every show, so only one handler is attached at a
        // time; it dismisses the dialog and then sends the confirm event.
        confirmText.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                buyDialog.dismiss();
                onConfirmBuyClick(v);
            }
        });
        buyDialog.show();
    }

    private void showWatchDialog(View v)
    {
        // Unlike the buy dialog, a fresh dialog is inflated on each click and is not kept in a
        // field.
        View buyDialogView = LayoutInflater.from(getContext()).inflate(
                pluginHelper.getLayoutResId("player_tryseetip_consume_config_dialog"), null);
        TextView title = (TextView) ViewUtils.findViewByPluginName(buyDialogView,
                pluginHelper, "buyinfo_title");
        TextView validTime = (TextView) ViewUtils.findViewByPluginName(buyDialogView,
                pluginHelper, "buyinfo_validtime");
        TextView consumeInfo = (TextView) ViewUtils.findViewByPluginName(buyDialogView,
                pluginHelper, "consume_info");
        TextView tv_cancel = (TextView) ViewUtils.findViewByPluginName(buyDialogView,
                pluginHelper, "buyinfo_cancel");
        TextView tv_confirm = (TextView) ViewUtils.findViewByPluginName(buyDialogView,
                pluginHelper, "buyinfo_confirm");
        final Dialog dialog = new Dialog(getContext(), pluginHelper.getStyleResId("common_dialog"));
        dialog.setContentView(buyDialogView);
        android.view.View.OnClickListener watchBtnClick = new android.view.View.OnClickListener() {

            // One listener serves both buttons by comparing the clicked id with the ids
            // pluginHelper resolves for their names.
            public void onClick(View view) {
                if (view.getId() == pluginHelper.getViewResId("buyinfo_cancel")) {
                    dialog.dismiss();
                } else if (view.getId() == pluginHelper.getViewResId("buyinfo_confirm")) {
                    dialog.dismiss();
                    // Passes on the VIP button view that opened the dialog, not the dialog's
                    // confirm view.
                    onUseNowClick(v);
                }
            }
        };
        tv_cancel.setOnClickListener(watchBtnClick);
        tv_confirm.setOnClickListener(watchBtnClick);
        CardVideoBuyData vipData = CardVideoBuyInfo.getBuyDataByType(0, getBuyinfo());
        title.setText(getFormattedString("player_buyinfo_dialog_watch_title",
                new Object[] { getVideoTitle() }));

        // Without type-0 data, the valid-time view keeps whatever its layout defines.
        if (vipData != null) {
            validTime.setText(getFormattedString("player_buyinfo_tip_valid",
                    new Object[] { getValidTime(vipData.period, vipData.periodUnit) }));
        }
        // The coupon message is parsed as HTML, so markup in the string resource is rendered;
        // leftCoupon is its format argument.
        consumeInfo.setText(Html.fromHtml(getFormattedString("player_tryseetip_dialog_vip_consume_coupon",
                new Object[] { getBuyinfo().leftCoupon })));
        dialog.show();
    }

    @Override
    public void setViewVisibility(int visibility)
    {
        super.setViewVisibility(visibility);
        // Showing re-renders from the stored info. If checkAreaMode fails, only the area tip is
        // written; otherwise Taiwan mode picks the tw renderers and other modes the regular ones.
        // Hiding goes to onHide.
        if (visibility == View.VISIBLE) {
            CardVideoBuyInfo buyinfo = getBuyinfo();
            CardLog.verbose("PanelMsgLayerImplBuyInfo", "buyInfo:", buyinfo);
            if (buyinfo != null) {
                if (!CardVideoBuyInfo.checkAreaMode(buyinfo)) {
                    setAreaTipText(tipText, buyinfo);
                }else if (CardRuntime.isTaiwanMode()) {
                    updateTwState(buyinfo);
                } else {
                    updateBuyState(buyinfo);
                }
            }
        } else {
            onHide();
        }

    }

    private void updateBuyState(CardVideoBuyInfo buyinfo)
    {
        // Picks one of three renderers: video not enabled gives the non-VIP view, video plus ad
        // enabled gives the VIP coupon view, and video alone gives the plain coupon view. Each
        // renderer sets only the views it names, so views shown or hidden by an earlier call keep
        // that state.
        if (!CardRuntime.isVideoEnabled()) {
            updateNonVipState(buyinfo);
        }else if (CardRuntime.isAdEnabled()){
            updateVipCouponState(buyinfo);
        }else {
            updateNormalCouponState(buyinfo);
        }
    }

    /**
     * Builds the label from type-0 data. A price below originPrice gives the discount label with
     * fromatPriceNew for the price and fromatPrice for the original. An equal price gives the
     * plain label, and a higher price leaves the label an empty string. For example, 300 against
     * 600 takes the discount form.
     */
    private void updateVipCouponState(CardVideoBuyInfo buyinfo) {
        if (buyinfo != null){
            if(buyinfo.hasValidCoupon){
                tipText.setText(pluginHelper.getStringResId("player_buyinfo_tip_use_coupon"));
                buyVideoButton.setVisibility(View.VISIBLE);
                CardVideoBuyData vipData = CardVideoBuyInfo.getBuyDataByType(0, buyinfo);
                if(vipData != null){
                   String rec = "";
                    if(vipData.price < vipData.originPrice){
                        rec = getFormattedString("player_buyinfo_vip_discout_buy_video",
                                new Object[]{ CardVideoBuyInfo.fromatPriceNew(vipData.price),
                                        CardVideoBuyInfo.fromatPrice(vipData.originPrice)});
                    }else if(vipData.price == vipData.originPrice){
                        rec = getFormattedString("player_normal_buy_video",
                                new Object[]{CardVideoBuyInfo.fromatPriceNew(vipData.price)});
                    }
                    buyVideoButton.setText(rec);
                    buyVideoText.setText(rec);
                    vipButton.setVisibility(View.VISIBLE);
                    Drawable d =(ActivityCompat.getDrawable(CardRuntime.getContext(),pluginHelper.getDrawableResId("qiyi_sdk_player_btn_usecoupon_left")));
                    d.setBounds(0, 0, d.getMinimumWidth(),
                            d.getMinimumHeight());
                    // With a coupon, the VIP button offers coupon viewing and the ticket line
                    // shows leftCoupon; clicking that button then opens the coupon dialog.
                    vipButton.setText(pluginHelper.getStringResId("player_use_coupon_watch"));
                    ticketInfoText.setVisibility(View.VISIBLE);
                    ticketInfoText.setText(CardRuntime.getContext()
                            .getString(pluginHelper.getStringResId("player_buyinfo_ticket_count"),
                                    new Object[] { buyinfo.leftCoupon }));
                    loginLayout.setVisibility(View.GONE);
                }
            }else{
                // Without a coupon, the ticket line shows the no-ticket text, the VIP button a
                // continue-buying label, and the coupon hint depends on vodCouponCount.
                tipText.setText(pluginHelper.getStringResId("player_buyinfo_tip_use_coupon"));
                CardVideoBuyData vipData = CardVideoBuyInfo.getBuyDataByType(0,buyinfo);
                if(vipData != null){
                    String rec = "";
                    if(vipData.price < vipData.originPrice){
                        rec = getFormattedString("player_buyinfo_vip_discout_buy_video",
                                new Object[]{CardVideoBuyInfo.fromatPriceNew(vipData.price),
                                        CardVideoBuyInfo.fromatPrice(vipData.originPrice)});
                    }else if(vipData.price == vipData.originPrice){
                        rec = getFormattedString("player_normal_buy_video",
                                new Object[]{ CardVideoBuyInfo.fromatPriceNew(vipData.price)});
                    }
                    buyVideoButton.setVisibility(View.VISIBLE);
                    buyVideoButton.setText(rec);
                    buyVideoText.setText(rec);
                    ticketInfoText.setVisibility(View.VISIBLE);
                    ticketInfoText.setText(pluginHelper.getStringResId("player_buyinfo_no_ticket"));
                    vipButton.setVisibility(View.VISIBLE);
                    vipButton.setText(pluginHelper.getStringResId("player_continue_buy_vip"));
                    // Only the exact string "0" picks the message without a count; any other
                    // string, such as "00", is formatted into the count message.
                    if (buyinfo.vodCouponCount.equals("0")) {
                        couponInfoText.setText(CardRuntime.getContext().getString(pluginHelper.getStringResId("player_buyinfo_tip_present_coupons_novodcouponCount")));
                    } else {
                        couponInfoText.setText(CardRuntime.getContext()
                                .getString(pluginHelper.getStringResId("player_buyinfo_tip_present_coupons"),
                                        new Object[] { buyinfo.vodCouponCount }));
                    }
                    couponInfoText.setVisibility(View.VISIBLE);
                    loginLayout.setVisibility(View.GONE);
                }
            }
        }
    }

    /**
     * Uses the same coupon split as the VIP coupon view, but the label is always the plain form
     * with fromatPrice and ignores originPrice, and the buy button row is made visible.
     */
    private void updateNormalCouponState(CardVideoBuyInfo buyinfo) {
        if (buyinfo != null) {
            if (buyinfo.hasValidCoupon) {
                tipText.setText(pluginHelper.getStringResId("player_buyinfo_tip_use_coupon"));
                ticketInfoText.setVisibility(View.VISIBLE);
                ticketInfoText.setText(CardRuntime.getContext()
                        .getString(pluginHelper.getStringResId("player_buyinfo_ticket_count"), new Object[] { buyinfo.leftCoupon }));
                CardVideoBuyData videoData = CardVideoBuyInfo.getBuyDataByType(0, buyinfo);
                if (videoData != null) {
                    String rec = CardRuntime.getContext()
                            .getString(pluginHelper.getStringResId("player_normal_buy_video"),
                                    CardVideoBuyInfo.fromatPrice(videoData.price));
                    buyVideoButton.setText(rec);
                    buyVideoText.setText(rec);
                    buyVideoButton.setVisibility(View.VISIBLE);
                    buyButtonLayout.setVisibility(View.VISIBLE);
                    vipButton.setText(pluginHelper.getStringResId("player_use_coupon_watch"));
                    vipButton.setVisibility(View.VISIBLE);
                    Drawable d =(ActivityCompat.getDrawable(CardRuntime.getContext(),pluginHelper.getDrawableResId("qiyi_sdk_player_btn_usecoupon_left")));
                    d.setBounds(0, 0, d.getMinimumWidth(),
                            d.getMinimumHeight());
                    loginLayout.setVisibility(View.GONE);
                }
            } else {
                tipText.setText(pluginHelper.getStringResId("player_buyinfo_tip_use_coupon"));
                CardVideoBuyData videoData = CardVideoBuyInfo.getBuyDataByType(0, buyinfo);
                if (videoData != null) {
                    String result = CardRuntime.getContext()
                            .getString(pluginHelper.getStringResId("player_normal_buy_video"),
                                    CardVideoBuyInfo.fromatPrice(videoData.price));
                    buyVideoButton.setText(result);
                    buyVideoText.setText(result);
                    buyVideoButton.setVisibility(View.VISIBLE);
                    ticketInfoText.setVisibility(View.VISIBLE);
                    ticketInfoText.setText(pluginHelper.getStringResId("player_buyinfo_no_ticket"));
                    // In this no-coupon case, the VIP button offers buying VIP instead of coupon
                    // viewing.
                    vipButton.setText(pluginHelper.getStringResId("player_buy_vip"));
                    vipButton.setVisibility(View.VISIBLE);
                    buyButtonLayout.setVisibility(View.VISIBLE);
                    if (buyinfo.vodCouponCount.equals("0")) {
                        couponInfoText.setText(getResString("player_buyinfo_tip_present_coupons_novodcouponCount"));
                    } else {
                        couponInfoText.setText(CardRuntime.getContext()
                                .getString(pluginHelper.getStringResId("player_buyinfo_tip_present_coupons"),
                                        new Object[] { buyinfo.vodCouponCount }));
                    }
                    couponInfoText.setVisibility(View.VISIBLE);
                    loginLayout.setVisibility(View.GONE);
                }
            }
        }
    }

    /**
     * Non-VIP view: plain price label, buy-VIP button and coupon hint. It is the only regular-mode
     * renderer that shows the login row, with its HTML tip and icon.
     */
    private void updateNonVipState(CardVideoBuyInfo buyinfo){
        if (buyinfo != null) {
            tipText.setText(getResString("player_buyinfo_tip_use_coupon"));
            // The buy button is shown before the data check, so without type-0 data it appears
            // with whatever label it already had.
            buyVideoButton.setVisibility(View.VISIBLE);
            CardVideoBuyData videoData = CardVideoBuyInfo.getBuyDataByType(0, buyinfo);
            if (videoData != null) {
                String rec = CardRuntime.getContext()
                        .getString(pluginHelper.getStringResId("player_normal_buy_video"),
                                CardVideoBuyInfo.fromatPrice(videoData.price));
                buyVideoButton.setText(rec);
                buyVideoText.setText(rec);
                vipButton.setText(getResString("player_buy_vip"));
                buyButtonLayout.setVisibility(View.VISIBLE);
                vipButton.setVisibility(View.VISIBLE);
                if (buyinfo.vodCouponCount.equals("0")){
                    couponInfoText.setText(getResString("player_buyinfo_tip_present_coupons_novodcouponCount"));
                }else{
                    couponInfoText.setText(CardRuntime.getContext().getString(pluginHelper.getStringResId("player_buyinfo_tip_present_coupons"),
                            new Object[] { buyinfo.vodCouponCount}));
                }
                couponInfoText.setVisibility(View.VISIBLE);
                loginLayout.setVisibility(View.VISIBLE);
                vipLoginTipText.setVisibility(View.VISIBLE);
                vipLoginTipText.setText(Html.fromHtml(CardRuntime.getContext().getString(pluginHelper.getStringResId("player_buy_panel_use_coupon_login_vip_tip"))));
                loginVipTipIcon.setVisibility(View.VISIBLE);
            }
        }
    }

    private void updateTwState(CardVideoBuyInfo buyinfo)
    {
        // Uses the same three-way choice as updateBuyState, routed to the tw renderers.
        if (!CardRuntime.isVideoEnabled()){
            updateTwNoVipState(buyinfo);
        }else if(CardRuntime.isAdEnabled()){
            updateTwVipCouponState(buyinfo);
        }else{
            updateTwCouponState(buyinfo);
        }
    }

    /**
     * With a coupon, the tip joins the base tip and a left-coupon line with a newline. Without
     * one, only the base tip is shown and the coupon hint is filled. Both cases use the tw
     * buy-video label with the single price.
     */
    private void updateTwCouponState(CardVideoBuyInfo buyinfo){
        if (buyinfo != null) {
            if (buyinfo.hasValidCoupon) {
                String res = getFormattedString("tw_player_buyinfo_tip_coupon_use_left", new Object[] { buyinfo.leftCoupon });
                tipText.setText(
                    getResString("tw_player_buyinfo_tip_vipvideo_or_buyvideo") + "\n" + res);
                CardVideoBuyData videoData = CardVideoBuyInfo.getBuyDataByType(0, buyinfo);
                if (videoData != null)
                {
                    String rec = getFormattedString("tw_palyer_tryseetip_buy_video_dialog", new Object[] { CardVideoBuyInfo.fromatPrice(videoData.price) });
                    buyVideoButton.setText(rec);
                    buyVideoText.setText(rec);
                    buyVideoButton.setVisibility(View.VISIBLE);
                    vipButton.setText(getResString("tw_player_use_coupon"));
                    vipButton.setVisibility(View.VISIBLE);
                    buyButtonLayout.setVisibility(View.VISIBLE);
                    loginLayout.setVisibility(View.GONE);
                }
            } else {
                tipText.setText(getResString("tw_player_buyinfo_tip_vipvideo_or_buyvideo"));
                CardVideoBuyData videoData = CardVideoBuyInfo.getBuyDataByType(0, buyinfo);
                if (videoData != null)
                {
                    String rec = getFormattedString("tw_palyer_tryseetip_buy_video_dialog", new Object[] { CardVideoBuyInfo.fromatPrice(videoData.price) });
                    buyVideoButton.setText(rec);
                    buyVideoButton.setVisibility(View.VISIBLE);
                    buyVideoText.setText(rec);
                    vipButton.setText(pluginHelper.getStringResId("tw_player_buyinfo_tip_buy_vip"));
                    vipButton.setVisibility(View.VISIBLE);
                    buyButtonLayout.setVisibility(View.VISIBLE);
                    if (buyinfo.vodCouponCount.equals("0")) {
                        couponInfoText.setText(CardRuntime.getContext().getString(pluginHelper.getStringResId("player_buyinfo_tip_present_coupons_novodcouponCount")));
                    } else {
                        couponInfoText.setText(CardRuntime.getContext().getString(pluginHelper.getStringResId("player_buyinfo_tip_present_coupons"),
                                new Object[] { buyinfo.vodCouponCount}));
                    }
                    couponInfoText.setVisibility(View.VISIBLE);
                    loginLayout.setVisibility(View.GONE);
                }
            }
        }
    }

    private void updateTwVipCouponState(CardVideoBuyInfo buyinfo){
        // Dereferences buyinfo directly, so callers must pass non-null info; setViewVisibility
        // only calls it after its own null check.
        if (buyinfo.hasValidCoupon) {
            String res = getFormattedString("tw_player_buyinfo_tip_coupon_use_left", new Object[] { buyinfo.leftCoupon });
            tipText.setText(getResString("tw_player_buyinfo_tip_vipvideo_or_buyvideo") + "\n" + res);
            CardVideoBuyData videoData = CardVideoBuyInfo.getBuyDataByType(0, buyinfo);
            if (videoData != null)
            {
                // The label carries both price and originPrice, each through fromatPrice.
                String rec = getFormattedString("tw_player_treseetip_vip_buy_coupon_price_dialog", new Object[]{CardVideoBuyInfo.fromatPrice(videoData.price), CardVideoBuyInfo.fromatPrice(videoData.originPrice)});
                buyVideoButton.setText(rec);
                buyVideoText.setText(rec);
                buyVideoButton.setVisibility(View.VISIBLE);
            }
            // These lines run even without type-0 data, unlike the matching steps in the
            // coupon-free branch below.
            buyButtonLayout.setVisibility(View.VISIBLE);
            vipButton.setText(pluginHelper.getStringResId("tw_player_use_coupon"));
            vipButton.setVisibility(View.VISIBLE);
            loginLayout.setVisibility(View.GONE);
        } else {
            // Without a coupon, the second tip line is the used-up message instead of the
            // left-coupon count.
            String res = getResString("tw_player_buyinfo_tip_coupon_use_over");
            tipText.setText(getResString("tw_player_buyinfo_tip_vipvideo_or_buyvideo") + "\n" + res);
            CardVideoBuyData videoData = CardVideoBuyInfo.getBuyDataByType(0, buyinfo);
            if (videoData != null)
            {
                String rec = CardRuntime.getContext().getString(pluginHelper.getStringResId("tw_player_treseetip_vip_buy_coupon_price_dialog"), new Object[] { CardVideoBuyInfo.fromatPrice(videoData.price), CardVideoBuyInfo.fromatPrice(videoData.originPrice) });
                buyVideoButton.setText(rec);
                buyVideoText.setText(rec);
                // The buy button gets its own background and text color here, and no renderer
                // shown resets them, so the style stays on later renders of this layer.
                buyVideoButton.setBackgroundResource(pluginHelper.getDrawableResId("qiyi_sdk_player_video_buyinfo_button_bg"));
                buyVideoButton.setTextColor(Color.parseColor("#5F2a00"));
                buyVideoButton.setVisibility(View.VISIBLE);
                buyButtonLayout.setVisibility(View.GONE);
                // INVISIBLE keeps the coupon hint's space in the layout, while GONE removes the
                // button row entirely.
                couponInfoText.setVisibility(View.INVISIBLE);
                loginLayout.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Tw counterpart of updateNonVipState: tw label, buy-VIP text, coupon hint and the login row
     * with HTML tip and icon. The buy button is again shown before the data check.
     */
    private void updateTwNoVipState(CardVideoBuyInfo buyinfo){
        tipText.setText(pluginHelper.getStringResId("tw_player_buyinfo_tip_vipvideo_or_buyvideo"));
        buyVideoButton.setVisibility(View.VISIBLE);
        CardVideoBuyData videoData = CardVideoBuyInfo.getBuyDataByType(0, buyinfo);
        if (videoData != null) {
            String rec = CardRuntime.getContext()
                    .getString(pluginHelper.getStringResId("tw_palyer_tryseetip_buy_video_dialog"),
                            CardVideoBuyInfo.fromatPrice(videoData.price));
            buyVideoButton.setText(rec);
            buyVideoText.setText(rec);
            vipButton.setText(pluginHelper.getStringResId("tw_player_buyinfo_tip_buy_vip"));
            vipButton.setVisibility(View.VISIBLE);
            if (buyinfo.vodCouponCount.equals("0")) {
                couponInfoText.setText(CardRuntime.getContext().getString(pluginHelper.getStringResId("player_buyinfo_tip_present_coupons_novodcouponCount")));
            } else {
                couponInfoText.setText(CardRuntime.getContext()
                        .getString(pluginHelper.getStringResId("player_buyinfo_tip_present_coupons"),
                                new Object[] { buyinfo.vodCouponCount }));
            }
            couponInfoText.setVisibility(View.VISIBLE);
            loginLayout.setVisibility(View.VISIBLE);
            vipLoginTipText.setVisibility(View.VISIBLE);
            vipLoginTipText.setText(Html.fromHtml(CardRuntime.getContext().getString(pluginHelper.getStringResId("player_buy_panel_use_coupon_login_vip_tip"))));
            loginVipTipIcon.setVisibility(View.VISIBLE);

        }
    }

    private void notifyVideoEvent(View v, CardVideoActionHandler info)
    {
        // Drops the event when no card video view or no listener is present; otherwise the
        // listener receives the video view, the clicked view and the event.
        if (this.cardVideoView == null) return;
        VideoActionHandler listener = this.cardVideoView.getVideoEventListener();
        if (listener != null)
            listener.handleEvent(this.cardVideoView, v, info);
    }

    private void onBuyVideoClick(View v) {
        // Picks the fr tag: outside Taiwan mode the default is kept. In Taiwan mode, content
        // categories 1 and 2 share one tag, and every other case, including missing buy info, gets
        // another.
        String fr = "P-VIP-0001";
        if (CardRuntime.isTaiwanMode())
        {
            CardVideoBuyInfo buyInfo = getBuyinfo();
            if (buyInfo != null && ((buyInfo.contentCategory == 2) || (buyInfo.contentCategory == 1)))
            {
                fr = "a846eca57bf8b971";
            } else {
                fr = "866294755ac4171a";
            }
        }
        CardVideoBuyData videoBuyData = CardVideoBuyInfo.getBuyDataByType(1, getBuyinfo());
        if (videoBuyData != null) {
            // fr is written into the buy data object itself, so it stays set for anything that
            // reads that object later.
            videoBuyData.fr = fr;
            // Nothing is sent when there is no type-1 data or obtainEventData returns null.
            CardVideoActionHandler info = this.obtainEventData(11730);
            if (info != null) {
                info.putExtra("rseat", "BFQ-kthjhy");
                info.setPayload(videoBuyData);
                notifyVideoEvent(v, info);
            }
        }
    }

    private void onConfirmBuyClick(View v) {
        // With video enabled, confirm sends event 11731 with the type-0 data tagged by mode;
        // otherwise it acts as the login click.
        if (CardRuntime.isVideoEnabled()) {
            CardVideoBuyData vipBuyData = CardVideoBuyInfo.getBuyDataByType(0, getBuyinfo());
            // buyInfo may be replaced while the dialog is open, so type-0 data can be missing
            // here. fr is written into the shared buy data and stays set for later reads.
            if (vipBuyData == null) return;
            vipBuyData.fr = (CardRuntime.isTaiwanMode() ? "898024411408fa73" : "P-VIP-0001");
            CardVideoActionHandler info = obtainEventData(11731);
            if (info != null) {
                info.putExtra("rseat", "BFQ-5ygmbp");
                info.setPayload(vipBuyData);
                notifyVideoEvent(v, info);
            }
        } else {
            onVipLoginClick(v);
        }
    }

    private void onVipLoginClick(View v) {
        // Login event 11732 carries only an rseat extra and no payload.
        CardVideoActionHandler info = this.obtainEventData(11732);
        if (info != null) {
            info.putExtra("rseat", "bfq-ysvipdl");
            notifyVideoEvent(v, info);
        }
    }

    private void onUseNowClick(View v) {
        // Sent after confirming in the coupon dialog: event 11733 with an rseat extra only.
        CardVideoActionHandler info = this.obtainEventData(11733);
        if (info != null) {
            info.putExtra("rseat", "dianboquan_usenow");
            notifyVideoEvent(v, info);
        }
    }

    protected void setAreaTipText(TextView tip, CardVideoBuyInfo buyinfo) {
        // A null tip or null buy info leaves the view untouched.
        if(tip != null && buyinfo != null){
            String region = buyinfo.getAreasStr();
            // Top and bottom padding go to zero while left and right are kept, and the text is
            // centered. The message is formatted with getAreasStr and then getRegionStr.
            tip.setPadding(tip.getPaddingLeft(), 0, tip.getPaddingRight(), 0);
            tip.setGravity(Gravity.CENTER);
            tip.setText(tip.getContext().getString(
                    pluginHelper.getStringResId("player_buy_area_tip"), region, buyinfo.getRegionStr()));
        }
    }

    private void onHide() {
    }

    @Override
    public void release()
    {
        // buyInfo is cleared before hiding, so a later show runs no renderer until a new 76111
        // event stores fresh info.
        buyInfo = null;
        setViewVisibility(View.GONE);
    }
}
