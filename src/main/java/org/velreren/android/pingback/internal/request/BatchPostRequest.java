/*
 * Posts POST pingbacks that share a host and default-params setting as JSON arrays. The
 * constructor fixes host and addDefaultParams from the first pingback, and addPingback appends
 * more. send turns each pingback's params and query params into one JSON object, packs the objects
 * into arrays no larger than getMaxBodySize in bytes, and hands each array to post. post sends the
 * array as the msg parameter and reports back through a SendCallback holding only that array's
 * pingbacks, so one request can produce several callbacks.
 */
package org.velreren.android.pingback.internal.request;

import android.content.Context;

import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;
import org.velreren.net.Request;
import org.velreren.android.pingback.Pingback;
import org.velreren.android.pingback.PingbackManagerWrapper;
import org.velreren.android.pingback.PingbackParams;
import org.velreren.android.pingback.internal.PingbackConfiguration;
import org.velreren.android.pingback.internal.util.PingbackLog;
import org.velreren.android.pingback.internal.util.UrlParams;

class BatchPostRequest extends PingbackRequest {

    private String host;
    private boolean addDefaultParams;

    private List<Pingback> pingbacks;

    BatchPostRequest(Pingback pingback, RequestCallback callback) {
        super(callback);
        this.host = pingback.getHost();
        this.addDefaultParams = pingback.isAddDefaultParams();
        pingbacks = new LinkedList<>();
        pingbacks.add(pingback);
    }

    public void addPingback(Pingback pingback) {
        pingbacks.add(pingback);
    }

    /**
     * Query params are put after params, so a key present in both ends up with the query value.
     */
    private JSONObject buildParams(Pingback pingback) {
        JSONObject jsonObject = new JSONObject();

        putParams(jsonObject, pingback.getParams());

        putParams(jsonObject, pingback.getQueryParams());

        return jsonObject;
    }

    private void putParams(JSONObject jsonObject, Map<String, String> paramMap) {
        if (paramMap != null && !paramMap.isEmpty()) {
            for (Map.Entry<String, String> entry : paramMap.entrySet()) {
                try {
                    // A JSONException for one entry is logged and that entry is skipped; the
                    // remaining entries are still written.
                    jsonObject.put(entry.getKey(), entry.getValue());
                } catch (JSONException e) {
                    PingbackLog.error("PingbackManager.PingbackRequestPost", e);
                }
            }
        }
    }

    private int getMaxBodySize() {
        Context context = PingbackManagerWrapper.getContext();
        return PingbackConfiguration.getBodyLimit(context) / 2;
    }

    @Override
    void send() {
        // When isNullString holds for the host, no request is made and the callback is never
        // called.
        if (UrlParams.isNullString(host)) {
            return;
        }

        boolean addTimestamp = false;
        Map<String, String> extraParams = null;
        // For hosts under this prefix, extra params are built once for the host, and a timestamp
        // is added to every chunk's request.
        if (host.startsWith("http://msg.example/v5/alt/act")) {
            extraParams = PingbackParams.buildParams(PingbackManagerWrapper.getConfig(), host);
            addTimestamp = true;
        }

        int maxSize = getMaxBodySize();
        List<Pingback> currentPingbacks = new LinkedList<>();
        StringBuilder jsonBuilder = new StringBuilder("[");
        int size = 0;
        for (Pingback pingback : pingbacks) {
            if (extraParams != null  && !extraParams.isEmpty()) {
                for(Map.Entry<String, String> entry : extraParams.entrySet()) {
                    // The extra params are added to the pingback object itself, not only to this
                    // request.
                    pingback.addParam(entry.getKey(), entry.getValue());
                }
            }

            JSONObject jsonObject = buildParams(pingback);
            String json = jsonObject.toString();
            // Size is counted in bytes of the default charset and covers only the object, not the
            // commas and brackets around it. Example with maxSize 1000 and objects of 400, 400 and
            // 300 bytes: the third would bring the total to 1100, so [first,second] is posted and
            // the third starts a new array.
            int jsonSize = json.getBytes().length;

            // If the json size is larger than max post size, drop it
            if (jsonSize > maxSize) {
                PingbackLog.warn("PingbackManager.PingbackRequestPost",
                        "Content too large to be posted, dropping...",
                        "(expected: ", maxSize, ", actual: ", jsonSize, "), ",
                        pingback);
                // An object larger than maxSize on its own could never fit in any array, so it is
                // skipped and appears in no callback.
                continue;
            }

            // If the total size is larger than max post size, create another request
            if (size + jsonSize > maxSize) {
                // Remove last comma and put brackets
                jsonBuilder.deleteCharAt(jsonBuilder.length() - 1).append("]");
                post(currentPingbacks, jsonBuilder.toString(), addTimestamp);

                // Reset
                jsonBuilder = new StringBuilder("[");
                currentPingbacks = new LinkedList<>();
                size = 0;
            }

            // Append json object to pingback array
            size += jsonSize;
            currentPingbacks.add(pingback);
            jsonBuilder.append(json).append(",");
        }

        // If every pingback was dropped, nothing is posted and no callback fires.
        if (!currentPingbacks.isEmpty()) {
            jsonBuilder.deleteCharAt(jsonBuilder.length() - 1).append("]");
            post(currentPingbacks, jsonBuilder.toString(), addTimestamp);
        }
    }

    /**
     * Each chunk gets its own request without retries or caching, and its own SendCallback over
     * exactly the pingbacks in that chunk.
     */
    private void post(List<Pingback> pingbacks, String json, boolean addTimestamp) {
        Request.RequestBuilder builder = new Request.RequestBuilder<>()
            .url(host)
            .method(Request.HttpMethod.POST)
            .retryOnFailure(false).noCache();
        if (!addDefaultParams) {
            builder.disableDefaultParams();
        }
        if (addTimestamp) {
            builder.addTimestamp();
        }
        builder.addParam("msg", json);

        Request request = builder.build(Object.class);

        request.sendRequest(new SendCallback(callback, pingbacks));
    }


}
