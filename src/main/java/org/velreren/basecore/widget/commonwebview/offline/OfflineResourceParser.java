/*
 * parse lists one folder and maps each plain file's name to its absolute path, and getResourceMap
 * gives callers that map to look resources up by key.
 */
package org.velreren.basecore.widget.commonwebview.offline;

import java.io.File;
import java.util.HashMap;

/**
 * Reads an offline package folder: each file there is a page resource stored under its URL
 * (scheme://host/path, encoded with Uri.encode), or under a page's own key (e.g. "h5toutiao").
 */
public class OfflineResourceParser {

    private final HashMap<String, String> resourceMap = new HashMap<>();

    public static OfflineResourceParser parse(String dir) {
        OfflineResourceParser parser = new OfflineResourceParser();
        // listFiles gives null when the path is not a readable folder, and the parser then comes
        // back with an empty map.
        File[] files = new File(dir).listFiles();
        if (files != null) {
            for (File file : files) {
                if (file.isFile()) {
                    parser.resourceMap.put(file.getName(), file.getAbsolutePath());
                }
            }
        }
        return parser;
    }

    /**
     * Key (encoded URL or page key) to the file's path.
     */
    public HashMap<String, String> getResourceMap() {
        // Returns the live map, not a copy, so a caller's changes show in later lookups.
        return resourceMap;
    }
}
