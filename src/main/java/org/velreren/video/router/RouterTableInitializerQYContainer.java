/*
 * Adds one route, the qy_web_container router URI, to the caller's activity table, pointing at the
 * web container activity class; the string mapping table gets no entries.
 */
package org.velreren.video.router;

import android.app.Activity;

import com.iqiyi.webcontainer.interactive.QYWebContainer;

import java.util.Map;

import org.velreren.video.router.router.IRouterTableInitializer;

public class RouterTableInitializerQYContainer implements IRouterTableInitializer {

    @Override
    public void initRouterTable(Map<String, Class<? extends Activity>> routerTable) {
        // Map.put overwrites any earlier class under this URI.
        routerTable.put("iqiyi://router/qy_web_container", QYWebContainer.class);

    }

    @Override
    public void initMappingTable(Map<String, String> routerTable) {

    }

}
