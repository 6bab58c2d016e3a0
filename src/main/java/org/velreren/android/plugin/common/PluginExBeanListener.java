/*
 * Callback interface through which a listener receives a PluginExBean.
 */
package org.velreren.android.plugin.common;

import org.velreren.video.module.plugin.exbean.PluginExBean;

/**
 * 通用exbean监听接口
 */
public interface PluginExBeanListener {
    void onExBean(PluginExBean bean);
}
