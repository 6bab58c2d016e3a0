package com.iqiyi.passportsdk.interflow.core;

import android.content.Intent;

/**
 * Stand-in for the check of a partner app's sign-in intent: any intent passes on to the trusted
 * caller check.
 */
public class InterflowIntentChecker {

    private static final InterflowIntentChecker INSTANCE = new InterflowIntentChecker();

    public static InterflowIntentChecker getInstance() {
        return INSTANCE;
    }

    public boolean checkIntent(Intent intent) {
        return intent != null;
    }
}
