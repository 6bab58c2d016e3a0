package standin.server;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Stand-in for the pingback collectors (msg.example, stats.example, collector.example,
 * logs.example ...): keeps each pingback's fields, and the host it was sent to
 * under "_host", in records("pingback"). A POSTed batch (the JSON array in "msg") gives one record
 * per element.
 */
final class Pingbacks {

    private Pingbacks() {
    }

    static StandInServer.Response collect(StandInServer.Call call) throws Exception {
        String batch = call.params.get("msg");
        if ("POST".equals(call.method) && batch != null && batch.startsWith("[")) {
            JSONArray array = new JSONArray(batch);
            for (int i = 0; i < array.length(); i++) {
                JSONObject item = array.getJSONObject(i);
                Map<String, String> record = new LinkedHashMap<>();
                for (Iterator<String> keys = item.keys(); keys.hasNext(); ) {
                    String key = keys.next();
                    record.put(key, item.optString(key));
                }
                keep(call, record);
            }
        } else {
            keep(call, new LinkedHashMap<>(call.params));
        }
        return StandInServer.Response.text("");
    }

    private static void keep(StandInServer.Call call, Map<String, String> record) {
        record.put("_host", call.host);
        call.server.records("pingback").add(record);
    }
}
