/*
 * Runs the SDK's JSON requests against the service base URL. Both public methods go through
 * call(), which opens the connection, sends an optional UTF-8 body, rejects non-2xx answers with
 * an IOException and returns the whole response as text. pullOfflineCommand turns the returned
 * JSON array into BaseCommand objects addressed to the stored uid. uploadLogInfo posts a log
 * payload and turns any I/O failure into false.
 */
package com.iqiyi.hcim.http;

import android.content.Context;
import android.net.Uri;

import com.iqiyi.hcim.entity.BaseCommand;
import com.iqiyi.hcim.utils.CodeUtils;
import com.iqiyi.hcim.utils.HCPrefUtils;
import com.iqiyi.hcim.utils.L;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.velreren.net.Hosts;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

/**
 * The SDK's HTTP calls to the IM service.
 */
public final class HCHttpActions {

    private HCHttpActions() {
    }

    /**
     * The commands the service kept for this user while it was offline.
     */
    public static List<BaseCommand> pullOfflineCommand(Context context) throws IOException, JSONException {
        // The uid from preferences is URL-encoded so that characters such as '&' or a space cannot
        // break the query string.
        String uid = HCPrefUtils.getUid(context);
        // A null body makes call() send a plain GET. A response that is not a JSON array throws
        // JSONException to the caller.
        JSONArray array = new JSONArray(call("GET", "/im/commands?uid=" + Uri.encode(uid), null));
        List<BaseCommand> commands = new ArrayList<>();
        for (int i = 0; i < array.length(); i++) {
            JSONObject item = array.getJSONObject(i);
            BaseCommand command = new BaseCommand(item.optString("body"));
            // optString and optLong give "" and 0 for missing keys, so an incomplete item still
            // becomes a command instead of failing the whole pull.
            command.setMessageId(item.optString("id")).setFrom(item.optString("from"))
                    .setTo(uid).setDate(item.optLong("date"));
            commands.add(command);
        }
        return commands;
    }

    /**
     * True when the service took the log, false when it must be sent again later.
     */
    public static Boolean uploadLogInfo(String payload) {
        try {
            // The returned text is ignored, so any 2xx status counts as accepted. A 4xx or 5xx
            // arrives here as an IOException and gives false.
            call("POST", "/im/log", payload);
            return true;
        } catch (IOException e) {
            L.w(e);
            return false;
        }
    }

    private static String call(String method, String path, String body) throws IOException {
        HttpURLConnection connection = Hosts.open(EnvironmentHelper.getBaseUrl() + path);
        connection.setRequestMethod(method);
        connection.setConnectTimeout(10000);
        connection.setReadTimeout(10000);
        connection.setRequestProperty("User-Agent", EnvironmentHelper.getUserAgent());
        InputStream in = null;
        try {
            if (body != null) {
                connection.setDoOutput(true);
                connection.setRequestProperty("Content-Type", "application/json; charset=utf-8");
                OutputStream out = connection.getOutputStream();
                out.write(body.getBytes(StandardCharsets.UTF_8));
                out.close();
            }
            // Integer division groups the statuses: 204 / 100 is 2 and passes, while 404 gives 4
            // and throws with the method, path and status in the message.
            if (connection.getResponseCode() / 100 != 2) {
                throw new IOException(method + " " + path + ": " + connection.getResponseCode());
            }
            in = connection.getInputStream();
            ByteArrayOutputStream text = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            for (int n; (n = in.read(buffer)) > 0; ) text.write(buffer, 0, n);
            return text.toString(StandardCharsets.UTF_8.name());
        } finally {
            CodeUtils.closeStream(in);
            connection.disconnect();
        }
    }
}
