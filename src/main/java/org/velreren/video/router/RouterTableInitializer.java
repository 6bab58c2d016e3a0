/*
 * Adds one route, the common_webview_new router URI, to the caller's activity table, pointing at
 * CommonWebViewNewActivity; the string mapping table is left untouched.
 */
package org.velreren.video.router;

import android.app.Activity;

import com.velreren.papaqi.login.webview.CommonWebViewNewActivity;

import java.util.Map;

import org.velreren.video.router.router.IRouterTableInitializer;

public class RouterTableInitializer implements IRouterTableInitializer {

    @Override
    public void initRouterTable(Map<String, Class<? extends Activity>> routerTable) {
        // Map.put replaces any class already registered under this URI.
        routerTable.put("iqiyi://router/common_webview_new", CommonWebViewNewActivity.class);
    }

    @Override
    public void initMappingTable(Map<String, String> routerTable) {

    }

}
