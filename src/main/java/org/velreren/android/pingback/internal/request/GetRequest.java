/*
 * Sends a single pingback as a GET request with its params as query parameters. For one URL prefix
 * it also adds a timestamp and extra params, and it reports the result through a SendCallback over
 * a one-element list.
 */
package org.velreren.android.pingback.internal.request;

import java.util.Collections;
import java.util.Map;

import org.velreren.net.Request;
import org.velreren.android.pingback.Pingback;
import org.velreren.android.pingback.PingbackManagerWrapper;
import org.velreren.android.pingback.PingbackParams;
import org.velreren.android.pingback.internal.util.UrlParams;
import org.velreren.basecore.utils.ExceptionLogger;

class GetRequest extends PingbackRequest {

    private Pingback pingback;

    GetRequest(Pingback pingback, RequestCallback callback) {
        super(callback);
        this.pingback = pingback;
    }

    @Override
    void send() {
        String url = pingback.getUrl();
        // When isNullString holds for the URL, no request is made and no callback fires.
        if (UrlParams.isNullString(url)) {
            return;
        }

        Request.RequestBuilder builder = new Request.RequestBuilder<>().url(url)
            .retryOnFailure(false).noCache();
        if (!pingback.isAddDefaultParams()) {
            builder.disableDefaultParams();
        }

        Map<String, String> paramMap = pingback.getParams();
        // Checked before any params are added; the flag passed below is true only when the
        // pingback has no stime of its own.
        boolean hasStime = paramMap.containsKey("stime");

        for (Map.Entry<String, String> entry : paramMap.entrySet()) {
            builder.addParam(entry.getKey(), entry.getValue());
        }

        // Any exception while adding the timestamp or extra params is logged, and the request is
        // still sent, possibly with only some of them.
        try {
            if (url.startsWith("http://msg.example/v5/alt/act")) {
                builder.addTimestamp();
                Map<String, String> extraParams = PingbackParams
                        .buildParamsWithStime(PingbackManagerWrapper.getConfig(), url, !hasStime);
                if (extraParams != null && !extraParams.isEmpty()) {
                    for (Map.Entry<String, String> entry : extraParams.entrySet()) {
                        builder.addParam(entry.getKey(), entry.getValue());
                    }
                }
            }
        } catch (Exception e) {
            ExceptionLogger.log(e);
        }

        Request request = builder.build(Object.class);

        request.sendRequest(new SendCallback(callback, Collections.singletonList(pingback)));
    }
}
