/*
 * Extends the default player action with a typed reference to the video data and an untyped
 * payload. Extras live in the inherited action Bundle, which getData creates on first use.
 */
package org.velreren.basecard.common.video.base;

import android.os.Bundle;
import android.text.TextUtils;

import org.velreren.basecard.common.video.data.CardVideoData;
import org.velreren.basecard.common.video.data.CardVideoDefaultAction;

/**
 * Card全局的事件
 *
 * @param <V>
 */
public class CardVideoActionHandler<E, V> extends CardVideoDefaultAction {
    protected CardVideoData<V> data;
    protected Object payload;

    public CardVideoActionHandler() {
    }

    public void setVideoData(CardVideoData<V> data) {
        this.data = data;
    }

    public void setPayload(Object payload) {
        this.payload = payload;
    }

    public Object getPayload() {
        return payload;
    }

    /**
     * Replaces the whole Bundle, dropping any earlier extras. If null is passed, the next getData
     * or putExtra call builds a fresh empty Bundle.
     */
    public void setExtras(Bundle bundle) {
        setData(bundle);
    }

    public void putExtra(String key, String value) {
        // A null or empty key is ignored, but a null value is still stored under a valid key.
        if (TextUtils.isEmpty(key)) {
            return;
        }
        getData().putString(key, value);
    }

    public void onPrepare() {

    }
}
