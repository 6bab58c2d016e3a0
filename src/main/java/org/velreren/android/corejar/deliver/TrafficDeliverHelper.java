/*
 * Packs download traffic flags into a TrafficBean and passes it to MessageDelivery.deliver on the
 * application context. The rules there decide how the bean becomes URLs and whether it is sent.
 * The shorter overloads fill the missing flowType, tvID and vID with empty strings.
 */
package org.velreren.android.corejar.deliver;

import org.velreren.android.corejar.debug.DebugLog;
import org.velreren.context.AppContext;
import org.velreren.video.module.deliver.exbean.TrafficBean;

public class TrafficDeliverHelper {
    private static final String TAG = "TrafficDeliverHelper";
    /**
     * 流量流程数据上报
     */
    public static final String ACTION_DL_ADD="dl_add";
    public static final String ACTION_DL_SETTING="dl_setting";
    public static final String ACTION_DL_FLOW_ADD="dl_flow_add";
    public static final String ACTION_DL_CLICK="dl_click";
    public static final String ACTION_DL_CMCC_CLICK="dl_cmcc_click";
    public static final String ACTION_DL_CLICK_ALL="dl_click_all";
    public static final String ACTION_DL_CMCC_CLICK_ALL="dl_cmcc_click_all";
    public static final String ACTION_DL_NETCHANGE="dl_netchange";
    public static final String ACTION_DL_SETTING_CLOSE="dl_setting_close";
    public static final String ACTION_DL_FLOW_NETCHANGE="dl_flow_netchange";
    public static final String ACTION_DL_FLOW_CLICK="dl_flow_click";
    public static final String ACTION_DL_FLOW_CLICK_ALL="dl_flow_click_all";
    /**
     * Values for the jni argument; JNI_ACT_NO is the empty string.
     */
    public static final String JNI_ACT_START="Call start";
    public static final String JNI_ACT_STOP="Call stop";
    public static final String JNI_ACT_NO="";
    /**
     * Values for flowType, with the FLOW_TYPE_NO value "0" meaning no flow type.
     */
    public static final String FLOW_TYPE_NO="0";
    public static final String FLOW_TYPE_CMCC="1";
    public static final String FLOW_TYPE_TELECOM="2";
    public static final String FLOW_TYPE_UNICOM_PACK="3";
    public static final String FLOW_TYPE_UNICOM_SHENG_CARD="4";
    /**
     * Switch values for the notice, tip and allow arguments: "1" for on, "0" for off.
     */
    public static final String DW_NOTICE_ON="1";
    public static final String DW_NOTICE_OFF="0";
    public static final String DW_TIP_ON="1";
    public static final String DW_TIP_OFF="0";
    public static final String DW_ALLOW_ON="1";
    public static final String DW_ALLOW_OFF="0";

    public static void deliverTrafficStatistics(String notice, String tip,String allow,String action,String jni){
        deliverTrafficStatistics(notice,tip,allow,action,jni,"","","");
    }

    public static void deliverTrafficStatistics(String notice, String tip,String allow,String action,String jni, String flowType){
        deliverTrafficStatistics(notice,tip,allow,action,jni,flowType,"","");
    }

    /**
     * Copies the arguments into the bean as given, with no checks, and always sets reqSrc to
     * AndroidAppDownload. The log line calls bean.toString before delivery.
     */
    public static void deliverTrafficStatistics(String notice, String tip,String allow,String action,String jni,String flowType,String tvID,String vID){
        TrafficBean bean=new TrafficBean();
        bean.reqSrc="AndroidAppDownload";
        bean.downloadNotice=notice;
        bean.downloadTip=tip;
        bean.downloadAllow=allow;
        bean.action=action;
        bean.jniAct=jni;
        bean.flowType=flowType;
        bean.tvid=tvID;
        bean.vid=vID;
        DebugLog.log(TAG, "statistics:",bean.toString());
        MessageDelivery.getInstance().deliver(AppContext.appContext, bean);
    }

    /**
     * Sends a bean built by the caller as it is. Unlike the overloads that fill each field, this
     * one does not set reqSrc, and a null bean fails on toString before anything is sent.
     */
    public static void deliverTrafficeStatistics(TrafficBean bean){
        DebugLog.log(TAG, "statistics:",bean.toString());
        MessageDelivery.getInstance().deliver(AppContext.appContext, bean);
    }
}
