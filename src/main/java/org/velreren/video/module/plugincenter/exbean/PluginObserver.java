/*
 * Callbacks for plugin-center events: an instance's state change, a filter for which instances an
 * observer cares about, list changes, and list fetch results.
 */
package org.velreren.video.module.plugincenter.exbean;

import java.util.Map;

public interface PluginObserver {
    // 插件的状态改变
    void onPluginStateChanged(OnLineInstance onLineInstance);

    // 是否关注这个插件
    boolean careAbout(OnLineInstance onLineInstance);

    void onPluginListChanged(Map<String, CertainPlugin> stringCertainPluginMap);

    void onPluginListFetched(boolean b, Map<String, CertainPlugin> stringCertainPluginMap);
}
