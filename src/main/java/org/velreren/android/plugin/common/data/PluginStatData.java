/*
 * Page statistics data with data type 2; the string constructor parses on creation.
 */
package org.velreren.android.plugin.common.data;

public class PluginStatData extends PluginPageStatData {

    public PluginStatData() {
        super(2);
    }

    public PluginStatData(String jsonString) {
        this();
        parse(jsonString);
    }

}
