package standin.server;

import io.sigpipe.jbsdiff.Diff;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Stand-in for the plugin list server and the plugin file CDN: the plugins published here are
 * kept in records("plugin"), one record each with its plugin-list fields and its file ("_file").
 * /plugin/list answers {"code":"A00000","data":{"plugins":{"plugin":[...]}}} with each plugin's
 * size, MD5 and download URL worked out from its file; /plugin/file?pkg=&ver= serves the file.
 * /naja/log/collect_log is the debug center's log tracker. Each request's "plugins" parameter (what the app already has) is kept in records("plugin_list").
 * A record's "_md5", when set, is listed instead of the file's own MD5. A new version published
 * over an older one is also listed with a bsdiff patch from the older file ("patch"), served by
 * /plugin/patch?pkg=&ver= (each fetch kept in records("plugin_patch")). The server starts with the
 * catalogue below.
 */
public final class Plugins {

    private Plugins() {
    }

    static void catalogue(StandInServer server) {
        publish(server, "1001", "com.iqiyi.plugin.sample", "示例插件", "1.0.0", 0, "插件中心的示例插件");
        publish(server, "1021", "com.velreren.cartoon", "动漫", "3.0.0", 1, "看动漫");
        publish(server, "1016", "com.velreren.webview", "网页", "1.0.0", 2, "在插件里打开网页");
        publish(server, "1008", "com.iqiyi.ishow", "秀场", "6.0", 3, "看直播秀场");
        publish(server, "1026", "com.velreren.traffic", "流量包", "1.0", 1, "流量包服务");
    }

    /**
     * Publishes (or replaces) a plugin, with a file made from its fields; returns its record.
     */
    public static Map<String, String> publish(StandInServer server, String id, String pkg, String name, String version,
                                              int priority, String desc) {
        Map<String, String> record = new LinkedHashMap<>();
        record.put("plugin_id", id);
        record.put("pak_name", pkg);
        record.put("plugin_name", name);
        record.put("plugin_ver", version);
        record.put("desc", desc);
        record.put("priority", String.valueOf(priority));
        record.put("remove", "1");
        record.put("_file", "plugin package=" + pkg + "\nversion=" + version + "\nname=" + name + "\n");
        for (Map<String, String> old : server.records("plugin")) {
            if (pkg.equals(old.get("pak_name")) && !version.equals(old.get("plugin_ver"))) {
                record.put("_patch_from", old.get("plugin_ver"));
                record.put("_patch_base", old.get("_file"));
            }
        }
        server.records("plugin").removeIf(r -> pkg.equals(r.get("pak_name")));
        server.records("plugin").add(record);
        return record;
    }

    static StandInServer.Response list(StandInServer.Call call) throws Exception {
        Map<String, String> request = new LinkedHashMap<>();
        request.put("plugins", call.params.get("plugins"));
        call.server.records("plugin_list").add(request);
        JSONArray plugins = new JSONArray();
        synchronized (call.server.records("plugin")) {
            for (Map<String, String> record : call.server.records("plugin")) {
                JSONObject plugin = new JSONObject();
                for (Map.Entry<String, String> field : record.entrySet()) {
                    if (!field.getKey().startsWith("_")) {
                        plugin.put(field.getKey(), field.getValue());
                    }
                }
                byte[] file = record.get("_file").getBytes(StandardCharsets.UTF_8);
                plugin.put("size", file.length);
                plugin.put("md5", record.containsKey("_md5") ? record.get("_md5") : md5(file));
                plugin.put("url", "http://" + call.host + "/plugin/file?pkg=" + record.get("pak_name")
                        + "&ver=" + record.get("plugin_ver"));
                if (record.containsKey("_patch_base")) {
                    plugin.put("patch", new JSONArray().put(new JSONObject().put("version", record.get("_patch_from"))
                            .put("patch_url", "http://" + call.host + "/plugin/patch?pkg=" + record.get("pak_name")
                                    + "&ver=" + record.get("plugin_ver"))
                            .put("md5", md5(patch(record)))));
                }
                plugins.put(plugin);
            }
        }
        return StandInServer.Response.json(new JSONObject().put("code", "A00000")
                .put("data", new JSONObject().put("plugins", new JSONObject().put("plugin", plugins))));
    }

    static StandInServer.Response file(StandInServer.Call call) {
        synchronized (call.server.records("plugin")) {
            for (Map<String, String> record : call.server.records("plugin")) {
                if (record.get("pak_name").equals(call.params.get("pkg")) && record.get("plugin_ver").equals(call.params.get("ver"))) {
                    return new StandInServer.Response(200, "application/vnd.android.package-archive", record.get("_file"));
                }
            }
        }
        return StandInServer.Response.status(404, "no such plugin file");
    }

    static StandInServer.Response patch(StandInServer.Call call) throws Exception {
        synchronized (call.server.records("plugin")) {
            for (Map<String, String> record : call.server.records("plugin")) {
                if (record.get("pak_name").equals(call.params.get("pkg")) && record.get("plugin_ver").equals(call.params.get("ver"))
                        && record.containsKey("_patch_base")) {
                    call.server.records("plugin_patch").add(new LinkedHashMap<>(call.params));
                    return StandInServer.Response.bytes("application/octet-stream", patch(record));
                }
            }
        }
        return StandInServer.Response.status(404, "no such plugin patch");
    }

    /**
     * The bsdiff patch that makes a record's file from the file it was published over.
     */
    private static byte[] patch(Map<String, String> record) throws Exception {
        ByteArrayOutputStream patch = new ByteArrayOutputStream();
        Diff.diff(record.get("_patch_base").getBytes(StandardCharsets.UTF_8), record.get("_file").getBytes(StandardCharsets.UTF_8), patch);
        return patch.toByteArray();
    }

    /**
     * The log tracker (tracker.sns.example) the plugin debug center sends its report to: keeps
     * the report's type and content in records("plugin_feedback").
     */
    static StandInServer.Response feedback(StandInServer.Call call) throws Exception {
        JSONObject report = new JSONObject(call.body);
        Map<String, String> record = new LinkedHashMap<>();
        record.put("type", report.optString("type"));
        record.put("log_content", report.optString("log_content"));
        call.server.records("plugin_feedback").add(record);
        return StandInServer.Response.json(new JSONObject().put("code", "A00000"));
    }

    static String md5(byte[] bytes) throws Exception {
        return String.format("%032x", new BigInteger(1, MessageDigest.getInstance("MD5").digest(bytes)));
    }
}
