/*
 * Writes one line naming the business to the SDK log through QuillHelper each time a session start
 * is reported.
 */
package com.iqiyi.x_imsdk.core.report.session;

import com.iqiyi.hcim.manager.QuillHelper;

/**
 * Notes each session start of a business in the SDK log, which is uploaded with it.
 */
public final class SessionReporter {

    private SessionReporter() {
    }

    public static void reportSession(String business) {
        QuillHelper.write("Session start -> " + business);
    }
}
