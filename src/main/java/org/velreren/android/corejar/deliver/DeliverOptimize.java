package org.velreren.android.corejar.deliver;

import android.content.Context;

import org.velreren.basecore.utils.SharedPrefUtils;
import org.velreren.context.AppContext;

public class DeliverOptimize {

    private final static String DELIVER_OPTIMIZE_ENABLE = "DELIVER_OPTIMIZE_ENABLE";

    private DeliverOptimize(){};

    public static boolean isDeliverOptimizeEnable() {
        return SharedPrefUtils.getBoolean(AppContext.appContext, DELIVER_OPTIMIZE_ENABLE, true);
    }

    public static void setDeliverOptimizeEnable(Context pContext, int type) {
        SharedPrefUtils.setBoolean(pContext, DELIVER_OPTIMIZE_ENABLE, type == 1);
    }
}
