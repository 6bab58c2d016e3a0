/*
 * Builds an intent from an action and optional extras and broadcasts it addressed to the caller's
 * own package through setPackage; ConnState sends its login actions this way.
 */
package com.iqiyi.hcim.utils;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

public final class BroadcastUtils {

    private BroadcastUtils() {
    }

    /**
     * Sends the action, with the extras if any, to this app only.
     */
    public static void send(Context context, Bundle extras, String action) {
        Intent intent = new Intent(action).setPackage(context.getPackageName());
        if (extras != null) intent.putExtras(extras);
        context.sendBroadcast(intent);
    }
}
