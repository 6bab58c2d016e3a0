/*
 * A traffic record of public string fields that describe versions, the request source and play and
 * download notices, tips and allow flags. It is annotated as the encoded message traffic. toString
 * prints every field for logs.
 */
package org.velreren.video.module.deliver.exbean;

import org.velreren.android.corejar.deliver.anno.MessageAnnotation;

@MessageAnnotation(isEncode = true, name = "traffic", requestUrl = "http://collector.example/v5/ypt/flux_manager")
public class TrafficBean {

    public String cubeVersion;
    public String tvid;
    public String vid;
    public String hcdnVersion;
    public String pumaVersion;
    public String reqSrc;
    public String playNotice;
    public String downloadNotice;
    public String playTip;
    public String downloadTip;
    public String playAllow;
    public String downloadAllow;
    public String flowType;
    public String action;
    public String jniAct;
    public String log;

    @Override
    public String toString() {
        // The output is labelled DeliverTrafficStatistics and uses short keys such as cubev,
        // hcdn_v, dw_notice and jni_act instead of the field names, so search logs by these keys.
        // Every value is wrapped in single quotes, and a null field prints as 'null'.
        return "DeliverTrafficStatistics{" +
                "cubev='" + cubeVersion + '\'' +
                ", tvid='" + tvid + '\'' +
                ", vid='" + vid + '\'' +
                ", hcdn_v='" + hcdnVersion + '\'' +
                ", pumav='" + pumaVersion + '\'' +
                ", req_src='" + reqSrc + '\'' +
                ", play_notice='" + playNotice + '\'' +
                ", dw_notice='" + downloadNotice + '\'' +
                ", play_tip='" + playTip + '\'' +
                ", dw_tip='" + downloadTip + '\'' +
                ", play_allow='" + playAllow + '\'' +
                ", dw_allow='" + downloadAllow + '\'' +
                ", flow_type='" + flowType + '\'' +
                ", action='" + action + '\'' +
                ", jni_act='" + jniAct + '\'' +
                ", log='" + log + '\'' +
                '}';
    }
}
