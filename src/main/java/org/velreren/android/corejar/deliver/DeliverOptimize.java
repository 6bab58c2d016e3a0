/*
 * Stores one boolean preference that selects whether DeliverHelper.getUserId reads the cached id;
 * an unset value reads as true.
 */
package org.velreren.android.corejar.deliver;

import android.content.Context;

import org.velreren.basecore.utils.SharedPreferencesHelper;
import org.velreren.context.AppContext;

public class DeliverOptimize {

    private final static String DELIVER_OPTIMIZE_ENABLE = "DELIVER_OPTIMIZE_ENABLE";

    private DeliverOptimize(){};

    public static boolean isDeliverOptimizeEnable() {
        return SharedPreferencesHelper.getBoolean(AppContext.appContext, DELIVER_OPTIMIZE_ENABLE, true);
    }

    /**
     * Only type 1 stores true; any other value stores false.
     */
    public static void setDeliverOptimizeEnable(Context pContext, int type) {
        SharedPreferencesHelper.set(pContext, DELIVER_OPTIMIZE_ENABLE, type == 1);
    }
}
