/*
 * Builds the PluginBaseData subtype that matches an action id read from a raw data string, using
 * one shared PluginDataFactory from the static accessor. queryPluginStatus asks the inherited
 * getActionId for the id. It then passes the whole string to the chosen type's constructor, which
 * parses it itself. The PluginAction hooks onInit and onHandleIntent have empty bodies here.
 */
package org.velreren.android.plugin.common;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import org.velreren.android.corejar.plugin.common.PluginBaseData;
import org.velreren.android.plugin.common.data.PluginKeyValueData;
import org.velreren.android.plugin.ipc.IPCBean;

public class PluginDataFactory extends PluginAction {

    @SuppressLint("StaticFieldLeak")
    private static PluginDataFactory INSTANCE = null;

    /**
     * 获得PluginDataFactory的单例
     * 
     * @return PluginDataFactory单例
     */
    public static synchronized PluginDataFactory sendPlayerEvent() {
        if (INSTANCE == null) {
            INSTANCE = new PluginDataFactory();
        }
        return INSTANCE;
    }

    @Override
    protected void onInit() {

    }

    @Override
    public void onHandleIntent(Context context, Intent intent, IPCBean iBean) {

    }

    /**
     * 根据actionId创建对应的插件数据
     */
    public PluginBaseData queryPluginStatus(String data) {
        // Stays null when data is null or empty, so callers must check for null.
        PluginBaseData result = null;

        if (!TextUtils.isEmpty(data)) {
            int actionId = getActionId(data);

            switch (actionId) {
                case 26:
                    result = new PluginKeyValueData(26, data);
                    break;
                case 20485:
                    result = new org.velreren.android.plugin.plugins.reader.PaopaoPageData(data);
                    break;
                case 20486:
                    result = new PluginKeyValueData(20486, data);
                    break;
                case 24581:
                    result = new org.velreren.android.plugin.plugins.pay.HiddenFlagData(data);
                    break;
                case 28674:
                    result = new PluginKeyValueData(28674, data);
                    break;
                // Only ids 20485 and 24581 get dedicated types. Any other id, for example 12,
                // yields PluginKeyValueData(12, data), the same shape the 26, 20486 and 28674
                // cases build.
                default:
                    result = new PluginKeyValueData(actionId, data);
            }
        }

        return result;
    }
}
