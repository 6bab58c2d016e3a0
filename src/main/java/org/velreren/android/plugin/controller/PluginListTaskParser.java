/*
 * Turns plugin list response bytes into a PluginListResult for the network layer. convert decodes
 * the bytes with the given charset and parses them, and isSuccessData accepts the result only when
 * its plugin list is non-null. parsePluginJson walks data.plugins.plugin, builds each entry with
 * CertainPlugin.from using this parser's source tag, drops null and duplicate entries, and leaves
 * the list null on any parse error.
 */
package org.velreren.android.plugin.controller;

import android.text.TextUtils;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.velreren.basecore.utils.ExceptionLogger;
import org.velreren.basecore.utils.JsonUtils;
import org.velreren.net.convert.ResponseConverter;
import org.velreren.net.util.ConvertUtils;
import org.velreren.pluginlibrary.utils.PluginLog;
import org.velreren.video.module.plugincenter.exbean.CertainPlugin;

public class PluginListTaskParser implements ResponseConverter {
    private String source;

    @Override
    public boolean isSuccessData(Object data) {
        // The cast expects the object produced by convert. A null passes through to isValid and
        // yields false.
        return isValid((PluginListResult)data);
    }

    @Override
    public Object convert(byte[] data, String charset) {
        return parse(data, charset);
    }
    
    public PluginListTaskParser(String source){
        this.source = source;
    }

    /**
     * A non-null result counts as success only when its plugins is non-null.
     */
    public boolean isValid(PluginListResult plugins) {
        return plugins != null && plugins.plugins != null;
    }

    /**
     * "code":"A00000", "data":{ "plugins":{ "plugin":[ ... ] } }
     */
    public PluginListResult parsePluginJson(Object object) {
        PluginLog.e("PluginListTaskParser", "parsePluginJson: result = " + object);
        if(object == null){
            return null;
        }
        PluginListResult result = new PluginListResult();
        try {
            JSONObject json = object instanceof JSONObject ? (JSONObject)object : new JSONObject(
                (String) object);
            // The body is parsed whenever code is non-empty, and a missing code reads as "A00000".
            // An empty code skips parsing and leaves plugins null, so the result is judged
            // invalid.
            if (!TextUtils.isEmpty(JsonUtils.readString(json, "code", "A00000"))) {
                // A missing data or plugins object throws a JSONException and ends in the catch
                // below.
                JSONObject data = json.getJSONObject("data");
                JSONObject pluginJsonObj = data.getJSONObject("plugins");
                JSONArray arrayList = JsonUtils.readArray(pluginJsonObj, "plugin"); // parse plugins
                result.plugins = new ArrayList<CertainPlugin>();
                for (int i = 0; i < arrayList.length(); i++) {
                    JSONObject jsonObject = JsonUtils.readObject(arrayList,i);
                    CertainPlugin plugin = CertainPlugin.from(jsonObject,source);
                    if(plugin == null){continue;}
                    // contains uses CertainPlugin equality, so among equal entries only the first
                    // one read is kept.
                    if(!result.plugins.contains(plugin)){
                        result.plugins.add(plugin);
                    }
                }
            }
        } catch (Exception e) {
            // Errors are only printed. plugins is left null so the result is not judged valid.
            e.printStackTrace();
            result.plugins = null;
        }
        PluginLog.e("PluginListTaskParser", "PluginList=" + result.plugins);
        return result;
    }

    public PluginListResult parse(byte[] data, String charset) {
        return parsePluginJson(ConvertUtils.bytesToString(data,charset));
    }

    /**
     * 解析后的结果
     * 
     */
    public static class PluginListResult {
        public ArrayList<CertainPlugin> plugins;
        
        /**
         * Always writes a pluginList array, empty when plugins is null. The fetcher stores this
         * string as the debug record of the response.
         */
        public String toJson(){
            JSONObject object = new JSONObject();
            JSONArray pluginList = new JSONArray();
            try {
                object.put("pluginList", pluginList);
                if (plugins != null) {
                    for(CertainPlugin p:plugins){
                        pluginList.put(p.toJSON());
                    }
                }
            } catch (JSONException e) {
                ExceptionLogger.log(e);
            }
            
            return object.toString();
        }
    }
}
