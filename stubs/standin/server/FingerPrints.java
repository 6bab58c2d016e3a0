package standin.server;

import org.json.JSONArray;
import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;

/**
 * Stand-in for the device fingerprint server (fingerprint.example). /security/dfp/sign checks the
 * request's signature (MD5 of dfp + dim + plat + ver) and issues a fingerprint valid for a day,
 * the same one again for a known fingerprint; each issue is kept in records("fingerprint").
 * /security/dfp/ips gives the address list used for retries: this server.
 */
final class FingerPrints {

    static final long TTL_SECONDS = 86400;

    private FingerPrints() {
    }

    static StandInServer.Response sign(StandInServer.Call call) throws Exception {
        String dfp = call.params.getOrDefault("dfp", "");
        String dim = call.params.getOrDefault("dim", "");
        String expected = md5(dfp + dim + call.params.get("plat") + call.params.get("ver"));
        if (!"POST".equals(call.method) || !expected.equals(call.params.get("sig"))) {
            return StandInServer.Response.json(new JSONObject().put("code", "E002").put("msg", "bad signature"));
        }
        if (dim.isEmpty()) {
            return StandInServer.Response.json(new JSONObject().put("code", "E001").put("msg", "no device info"));
        }
        boolean known = false;
        for (Map<String, String> issued : call.server.records("fingerprint")) {
            known |= issued.get("dfp").equals(dfp);
        }
        String issued = known ? dfp : UUID.randomUUID().toString().replace("-", "");
        Map<String, String> record = new LinkedHashMap<>();
        record.put("dfp", issued);
        record.put("dim", dim);
        record.put("_host", call.host);
        call.server.records("fingerprint").add(record);
        return StandInServer.Response.json(new JSONObject().put("code", "0").put("result", new JSONObject()
                .put("dfp", issued).put("ttl", String.valueOf(TTL_SECONDS))
                .put("exp_time", String.valueOf(System.currentTimeMillis() + TTL_SECONDS * 1000))));
    }

    static StandInServer.Response ips(StandInServer.Call call) throws Exception {
        return StandInServer.Response.json(new JSONObject().put("ips",
                new JSONArray().put("127.0.0.1:" + call.server.port())));
    }

    private static String md5(String text) throws Exception {
        StringBuilder hex = new StringBuilder();
        for (byte b : MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8))) {
            hex.append(String.format("%02x", b & 0xff));
        }
        return hex.toString();
    }
}
