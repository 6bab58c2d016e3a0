/*
 * Fills router tables; ActivityRouter only calls initRouterTable, validating entries afterwards.
 */
package org.velreren.video.router.router;

import android.app.Activity;

import java.util.Map;

public interface IRouterTableInitializer {
    void initMappingTable(Map<String, String> map);

    void initRouterTable(Map<String, Class<? extends Activity>> map);
}
