/*
 * Holds the application context from init rather than the caller's context. batchUpload only
 * writes a debug log line and sends nothing.
 */
package com.iqiyi.hcim.manager;

import android.content.Context;

import com.iqiyi.hcim.utils.L;

/**
 * The SDK's own pingbacks, kept until a network is there. No SDK event records one in this app,
 * so an upload finds none.
 */
public enum PingbackStore {
    INSTANCE;

    private Context context;

    public void init(Context context) {
        this.context = context.getApplicationContext();
    }

    public void batchUpload() {
        L.d("PingbackStore batchUpload, none stored");
    }
}
