package com.huawei.android.pushagent;

/**
 * Stand-in for the Huawei push SDK's receiver type (the Huawei push cloud can't be had here): only
 * its event kinds.
 */
public class PushReceiver {

    public enum Event {
        NOTIFICATION_OPENED, NOTIFICATION_CLICK_BTN
    }
}
