package com.xiaomi.mipush.sdk;

import java.io.Serializable;

/**
 * Stand-in for the Xiaomi push SDK's message (the Xiaomi push cloud can't be had here): its
 * content, pass-through (1) or notification (0), and whether its notification was tapped.
 */
public class MiPushMessage implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * The SDK's MiPushMessage also carries a message id, title, description and extras; this stub
     * keeps only these three fields.
     */
    private String content;
    private int passThrough;
    private boolean notified;

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public int getPassThrough() {
        return passThrough;
    }

    public void setPassThrough(int passThrough) {
        this.passThrough = passThrough;
    }

    public boolean isNotified() {
        return notified;
    }

    public void setNotified(boolean notified) {
        this.notified = notified;
    }

    @Override
    public String toString() {
        return "MiPushMessage{content=" + content + ", passThrough=" + passThrough + ", notified=" + notified + "}";
    }
}
