/*
 * Records one web page session for statistics: a crash flag, the page address without its query,
 * the sequence of invoked methods, and device facts captured at construction. The constructor
 * snapshots the model name, the OS version, the low-memory state and whether the network is
 * mobile, storing the last two as 0 or 1. toString renders all fields on one line.
 */
package com.iqiyi.webcontainer.model;

import org.velreren.basecore.utils.DeviceUtils;
import org.velreren.basecore.utils.NetworkInfoUtils;
import org.velreren.context.AppContext;

public class InvokeSequenceModel {
    private int crash;//是否 crash，0：否，1：是
    private String url;
    /**
     * Created once in initialize and never replaced. getInvokeSequence hands out this live buffer,
     * so changes made by callers show up in toString.
     */
    private StringBuffer invokeSequence;
    private String mobileModel;
    private String osVersionInfo;
    private int lowMemStatus;//低内存状态值，0：非低内存手机，1：低内存手机
    private int mobileNetwork;

    public InvokeSequenceModel() {
        this.initialize();
    }


    private void initialize() {
        this.crash = 0;
        this.url = null;
        this.invokeSequence = new StringBuffer();
        this.mobileModel = DeviceUtils.getMobileModel();
        this.osVersionInfo = DeviceUtils.getOSVersionInfo();
        // Both flags are read through AppContext.appContext, so the application context must be
        // set before a model is created.
        this.lowMemStatus = (DeviceUtils.isLowMemory(AppContext.appContext) ? 1 : 0);
        this.mobileNetwork = (NetworkInfoUtils.isMobileNetwork(AppContext.appContext) ? 1 : 0);
    }


    @Override
    public String toString() {
        return
                "OVInvokeSequenceModel{" +
                        "mIsCrash='" + crash + '\'' +
                        ", mUrl='" + url + '\'' +
                        ", mInvokeSequence='" + invokeSequence.toString() + '\'' +
                        ", mMobileModel='" + mobileModel + '\'' +
                        ", mOSVersionInfo='" + osVersionInfo + '\'' +
                        ", mIsLowMemStatus='" + lowMemStatus + '\'' +
                        ", mIsMobileNetwork='" + mobileNetwork + '\'' +
                        '}';
    }

    public int getCrash() {
        return crash;
    }

    public void setCrash(int crash) {
        this.crash = crash;
    }

    public String getUrl() {
        return url;
    }

    /**
     * Keeps only the part before the first "?", so "/page/a?x=1&y=2" becomes "/page/a". A null
     * argument is stored as "", so after any setUrl call getUrl returns a non-null value.
     */
    public void setUrl(String url) {
        //delete ?xxx=xxx&xxx=xxx
        if (url != null) {
            if (url.contains("?")) {
                url = url.substring(0, url.indexOf("?"));
            }
        } else {
            url = "";
        }
        this.url = url;
    }

    public StringBuffer getInvokeSequence() {
        return invokeSequence;
    }

    /**
     * Each name is followed by "^", so appending "load" and then "finish" gives "load^finish^",
     * trailing separator included.
     */
    public void appendInvokeSequence(String invokeMethod) {
        if (invokeSequence != null)
            invokeSequence.append(invokeMethod).append("^");
    }

    public String getMobileModel() {
        return mobileModel;
    }

    public void setMobileModel(String mobileModel) {
        this.mobileModel = mobileModel;
    }

    public String getOsVersionInfo() {
        return osVersionInfo;
    }

    public void setOsVersionInfo(String osVersionInfo) {
        this.osVersionInfo = osVersionInfo;
    }

    public int getLowMemStatus() {
        return lowMemStatus;
    }

    public void setLowMemStatus(int lowMemStatus) {
        this.lowMemStatus = lowMemStatus;
    }

    public int getMobileNetwork() {
        return mobileNetwork;
    }

    public void setMobileNetwork(int mobileNetwork) {
        this.mobileNetwork = mobileNetwork;
    }
}
