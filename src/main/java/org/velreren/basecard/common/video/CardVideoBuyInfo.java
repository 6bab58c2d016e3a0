/*
 * Collects a video purchase response: a status code and message, coupon fields, tips, a list of
 * CardVideoBuyData options and a list of CardVideoContentArea regions, plus numeric category
 * constants. Static helpers find an option by type, compute an expiry time from period fields,
 * turn int prices into display strings by dividing by 100, check whether the listed areas include
 * the runtime's region, and style a tip text in two parts. Instance helpers join the display names
 * of the areas with "、". Parcel writing stores the two nested lists with writeTypedList, and
 * reading rebuilds them with each element class's CREATOR in the same order.
 */
package org.velreren.basecard.common.video;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.TextAppearanceSpan;

import java.io.Serializable;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;

import org.velreren.basecard.common.statics.CardRuntime;
import org.velreren.basecore.utils.StringUtils;

/**
 * 视频购买信息
 */
public class CardVideoBuyInfo implements Parcelable,Serializable {
    private static final long serialVersionUID= 6785540086164710867L;
    public static final int CONTENT_CATEGORY_ALL_USER_BUY_VIDEO = 1;//全民点播
    public static final int CONTENT_CATEGORY_VIP_VIDEO = 2;//VIP点播
    /**
     * Category value 3; the other three constants carry their own labels.
     */
    public static final int CONTENT_CATEGORY_USE_COUPON = 3;
    public static final int CONTENT_CATEGORY_BUY_VIDEO = 4;//单点购买
    public String code;
    public String msg;
    public String supportVodCoupon;
    public String couponType;
    public String vodCouponCount;
    public String leftCoupon;
    public String useUrl;
    public String personalTip;
    public String promotionTip;
    /**
     * May be null; getBuyDataByType then finds nothing.
     */
    public ArrayList<CardVideoBuyData> mBuyDataList;
    /**
     * In checkAreaMode, null means no restriction, while an empty list matches no region.
     */
    public ArrayList<CardVideoContentArea> contentAreaList;
    public int contentChannel;
    /**
     * Stored in a Parcel as a single byte, 1 or 0.
     */
    public boolean hasValidCoupon;
    public int contentCategory;
    public int vipType;
    public String preSaleFlag;

    @Override
    public String toString() {
        // contentChannel, hasValidCoupon, contentCategory and vipType are left out of this text.
        return "BuyInfo{" +
                "code='" + code + '\'' +
                ", msg='" + msg + '\'' +
                ", supportVodCoupon='" + supportVodCoupon + '\'' +
                ", couponType='" + couponType + '\'' +
                ", vodCouponCount='" + vodCouponCount + '\'' +
                ", leftCoupon='" + leftCoupon + '\'' +
                ", useUrl='" + useUrl + '\'' +
                ", personalTip='" + personalTip + '\'' +
                ", promotionTip='" + promotionTip + '\'' +
                ", mBuyDataList=" + mBuyDataList +
                ", contentAreaList=" + contentAreaList +
                ", preSaleFlag=" + preSaleFlag +
                '\'' + '}';
    }

    /**
     * Returns the first option whose type equals the argument. Returns null for a null info, a
     * null list or no match, so callers must check the result.
     */
    public static CardVideoBuyData getBuyDataByType(int type, CardVideoBuyInfo cardVideoBuyInfo) {
        if (cardVideoBuyInfo == null || cardVideoBuyInfo.mBuyDataList == null) {
            return null;
        }

        for (CardVideoBuyData buyData : cardVideoBuyInfo.mBuyDataList) {
            if (type == buyData.type) {
                return buyData;
            }
        }

        return null;
    }

    /**
     * period selects the calendar field ("1" days, "2" months, "3" hours). periodUnit is the
     * amount, converted by StringUtils.toInt with default 0. Any other period formats the current
     * time. Example: period "1", periodUnit "7" gives now plus seven days as "yyyy-MM-dd HH:mm".
     */
    public static String calculateDeallineTime(String periodUnit, String period) {
        Calendar calendar = Calendar.getInstance();
        if ("1".equals(period)) {
            calendar.add(Calendar.DATE, StringUtils.toInt((Object) periodUnit, 0));
        } else if ("2".equals(period)) {
            calendar.add(Calendar.MONTH, StringUtils.toInt((Object) periodUnit, 0));
        } else if ("3".equals(period)) {
            calendar.add(Calendar.HOUR_OF_DAY, StringUtils.toInt((Object) periodUnit, 0));
        }
        // A new formatter is made on each call, so no formatter is shared between threads; it uses
        // the default time zone and locale.
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        return  dateFormat.format(calendar.getTime());
    }

    /**
     * Appends each area's display name followed by "、", then cuts the last character. Example: cn
     * and tw give "A、B、", which becomes "A、B". An unknown area code gives an empty name, so an
     * unknown area followed by cn yields "、A". A null list returns "".
     */
    public String getAreasStr() {
        String areasStr = "";
        if (contentAreaList != null) {
            StringBuffer stringBuffer = new StringBuffer();
            for (CardVideoContentArea area : contentAreaList) {
                stringBuffer.append(area.getAreaStr());
                stringBuffer.append("、");
            }

            areasStr = stringBuffer.toString();
            // 去掉末尾的分隔符
            if (areasStr.length() > 0) {
                areasStr = areasStr.substring(0, areasStr.length() - 1);
            }
        }

        return areasStr;
    }

    /**
     * Multiples of 100 print as a whole number; other values are divided by 100 and rounded to one
     * decimal by DecimalFormat (half-even). Examples: 1500 gives "15", 1550 gives "15.5", 1999
     * gives "20.0", -150 gives "-1.5".
     */
    public static String fromatPrice(int price) {
        String result;

        if (price % 100 == 0) {
            result = String.valueOf(price / 100);
        } else {
            DecimalFormat decimalFormat = new DecimalFormat("0.0");
            result = decimalFormat.format(price * 1.0 / 100);
        }
        return result;
    }

    /**
     * Uses the same steps and gives the same results as fromatPrice.
     */
    public static String fromatPriceNew(int price) {
        String result;
        if (price % 100 == 0) {
            result = String.valueOf(price / 100);
        } else {
            DecimalFormat decimalFormat = new DecimalFormat("0.0");
            result = decimalFormat.format(price * 1.0 / 100);
        }
        return result;
    }

    /**
     * Returns true for a null result or a null area list. Otherwise returns true only if an area
     * equals "tw" in Taiwan mode, or "cn" in any other mode, ignoring case. An empty list returns
     * false.
     */
    public static boolean checkAreaMode(CardVideoBuyInfo result) {
        boolean areaOK = true;

        if (result == null) {
            return areaOK;
        }

        if (result.contentAreaList != null) {
            // The mode is read on each call, so a change in runtime mode affects the next check.
            String configAreaStr = CardRuntime.isTaiwanMode() ? "tw" : "cn";
            boolean areaMatch = false;
            for (CardVideoContentArea area : result.contentAreaList) {
                if (configAreaStr.equalsIgnoreCase(area.area)) {
                    areaMatch = true;
                    break;
                }

            }
            areaOK = areaMatch;
        }
        return areaOK;
    }

    /**
     * Same joining and trimming as getAreasStr, but it uses each area's region name, which differs
     * from the area name only for "tw".
     */
    public String getRegionStr() {
        String regionsStr = "";
        if (contentAreaList != null) {
            StringBuffer stringBuffer = new StringBuffer();
            for (CardVideoContentArea area : contentAreaList) {
                stringBuffer.append(area.getRegionStr());
                stringBuffer.append("、");
            }

            regionsStr = stringBuffer.toString();
            // 去掉末尾的分隔符
            if (regionsStr.length() > 0) {
                regionsStr = regionsStr.substring(0, regionsStr.length() - 1);
            }
        }

        return  regionsStr;
    }

    /**
     * Returns null for null or empty text. The text is split at its last "(": the part before gets
     * vipRes and the part from "(" to the end gets vipAlphaRes. Example: "VIP 10元(省5元)" has "(" at
     * index 7, giving spans [0,7) and [7,end). If there is no "(" or it is the first character,
     * the text is returned with no spans.
     */
    public static SpannableString formatVipText(Context context, String text, int vipRes, int vipAlphaRes) {
        SpannableString ssbuilder = null;
        if (!TextUtils.isEmpty(text)) {
            ssbuilder = new SpannableString(text);
            int length = text.length();
            int vipPromotionTipIndex = text.lastIndexOf("(");
            if (vipPromotionTipIndex > 0 && vipPromotionTipIndex < length) {
                ssbuilder.setSpan(new TextAppearanceSpan(context, vipRes), 0, vipPromotionTipIndex, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                ssbuilder.setSpan(new TextAppearanceSpan(context, vipAlphaRes), vipPromotionTipIndex, length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }

        return ssbuilder;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Field order here must match the Parcel constructor exactly, including the two lists and
        // the boolean byte.
        dest.writeString(this.code);
        dest.writeString(this.msg);
        dest.writeString(this.supportVodCoupon);
        dest.writeString(this.couponType);
        dest.writeString(this.vodCouponCount);
        dest.writeString(this.leftCoupon);
        dest.writeString(this.useUrl);
        dest.writeString(this.personalTip);
        dest.writeString(this.promotionTip);
        // A null list is written as a marker that makes createTypedArrayList return null, so a
        // null list stays null after the round trip.
        dest.writeTypedList(this.mBuyDataList);
        dest.writeTypedList(this.contentAreaList);
        dest.writeInt(this.contentChannel);
        // The Parcel constructor turns this back into a boolean by testing the byte for non-zero.
        dest.writeByte(this.hasValidCoupon ? (byte) 1 : (byte) 0);
        dest.writeInt(this.contentCategory);
        dest.writeInt(this.vipType);
        dest.writeString(this.preSaleFlag);
    }

    public CardVideoBuyInfo() {
    }

    /**
     * Reads fields in the order writeToParcel wrote them; the nested lists need the element
     * CREATORs to rebuild each item.
     */
    protected CardVideoBuyInfo(Parcel in) {
        this.code = in.readString();
        this.msg = in.readString();
        this.supportVodCoupon = in.readString();
        this.couponType = in.readString();
        this.vodCouponCount = in.readString();
        this.leftCoupon = in.readString();
        this.useUrl = in.readString();
        this.personalTip = in.readString();
        this.promotionTip = in.readString();
        this.mBuyDataList = in.createTypedArrayList(CardVideoBuyData.CREATOR);
        this.contentAreaList = in.createTypedArrayList(CardVideoContentArea.CREATOR);
        this.contentChannel = in.readInt();
        this.hasValidCoupon = in.readByte() != 0;
        this.contentCategory = in.readInt();
        this.vipType = in.readInt();
        this.preSaleFlag = in.readString();
    }

    /**
     * Android requires this CREATOR to rebuild instances from a Parcel.
     */
    public static final Creator<CardVideoBuyInfo> CREATOR = new Creator<CardVideoBuyInfo>() {
        @Override
        public CardVideoBuyInfo createFromParcel(Parcel source) {
            return new CardVideoBuyInfo(source);
        }

        @Override
        public CardVideoBuyInfo[] newArray(int size) {
            return new CardVideoBuyInfo[size];
        }
    };
}
