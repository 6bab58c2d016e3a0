/*
 * A message-like player event: what identifies the event, arg1 to arg3 and obj carry values, and
 * getData creates the Bundle on first use so callers can add extras without a null check.
 */
package org.velreren.basecard.common.video.data;

import android.os.Bundle;

/**
 * 播放器事件
 */
public class CardVideoAction {
    public int what;
    public int arg1;
    public int arg2;
    public long arg3;

    public Object obj;
    private Bundle data;

    public Bundle getData() {
        if (data == null) {
            data = new Bundle();
        }
        return data;
    }

    public void setData(Bundle data) {
        this.data = data;
    }

    @Override
    public String toString() {
        return "CardVideoAction{" +
                "what=" + what +
                ", arg1=" + arg1 +
                ", arg2=" + arg2 +
                ", obj=" + obj +
                ", data=" + data +
                '}';
    }
}
