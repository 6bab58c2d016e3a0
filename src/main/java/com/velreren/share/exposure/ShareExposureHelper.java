/*
 * Exposure tracker for an AdapterView of share entries: start arms a flag and posts a task to the
 * view's queue so it runs after pending layout, and the task sends events only if stop hasn't
 * cleared the flag meanwhile.
 */
package com.velreren.share.exposure;

import android.widget.AdapterView;

import com.velreren.papaqi.share.ui.dialog.ShareItem;
import com.velreren.papaqi.statistics.StatisticsTracker;

/**
 * Counts a share row's entries as seen: once the row has been laid out after start(), one "21"
 * (shown) event per visible entry, its type as rseat. stop() before then sends nothing.
 */
public class ShareExposureHelper {
    private final AdapterView<?> view;
    private boolean started;

    public ShareExposureHelper(AdapterView<?> view) {
        this.view = view;
    }

    public void start() {
        started = true;
        view.post(new Runnable() {
            @Override
            public void run() {
                if (!started) {
                    return;
                }
                // Cleared before sending, so calling start twice before the task runs still sends
                // each entry once: the second task finds the flag off.
                started = false;
                for (int i = view.getFirstVisiblePosition(); i <= view.getLastVisiblePosition(); i++) {
                    Object item = view.getItemAtPosition(i);
                    if (item instanceof ShareItem) {
                        StatisticsTracker.obtain().setBusiness("act").setType("21").setBlock("share_panel")
                                .setRseat(((ShareItem) item).type).send();
                    }
                }
            }
        });
    }

    public void stop() {
        started = false;
    }
}
