/*
 * Collects route tables in a static list and installs them into the ActivityRouter singleton when
 * init runs. Tables must be added before init. Each one is installed once, because the list is
 * emptied afterwards.
 */
package org.velreren.video.router.router;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Installs the app's route tables, handed over by PPQApplication, before the first route opens:
 * each table's routes and its registry mappings.
 */
public class PPRouterLazyInitializer {

    private static final List<IRouterTableInitializer> TABLES = new ArrayList<>();

    public static synchronized void addTable(IRouterTableInitializer table) {
        TABLES.add(table);
    }

    public static synchronized void init() {
        // With no tables pending, init does nothing, so calls after the first install are cheap.
        if (TABLES.isEmpty()) {
            return;
        }
        new RouterInitializer() {
            @Override
            public void realInit() {
                ActivityRouter router = ActivityRouter.getInstance();
                for (IRouterTableInitializer table : TABLES) {
                    router.initActivityRouterTable(table);
                    // Each table fills a fresh map, which is then handed to the router, so tables
                    // do not share mapping maps.
                    Map<String, String> mapping = new HashMap<>();
                    table.initMappingTable(mapping);
                    router.addMappingTable(mapping);
                }
                // Clearing after the loop means a table is never installed twice.
                TABLES.clear();
            }
        }.init();
    }
}
