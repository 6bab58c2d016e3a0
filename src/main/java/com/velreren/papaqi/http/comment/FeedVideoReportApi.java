/*
 * Sends a feed report as a signed POST. The common parameters plus feedId and type are signed over
 * the method and the report path, the signature is added as one more parameter, and every entry is
 * then copied onto the builder as a request parameter.
 */
package com.velreren.papaqi.http.comment;

import com.velreren.papaqi.config.ApiUrls;
import com.velreren.papaqi.http.entity.ApiResponse;
import com.velreren.papaqi.http.parser.CommentActionParser;
import com.velreren.papaqi.http.url.UrlBuilder;

import org.velreren.net.Request;
import org.velreren.net.callback.Listener;

import java.util.Map;

/**
 * Reports a video, signed like the comment calls. type: 1 abuse, 2 obscene, 3 business,
 * 4 political, 5 cheat, 6 other.
 */
public class FeedVideoReportApi {

    public static void reportVideo(long feedId, int type, Listener<ApiResponse> listener) {
        Map<String, String> params = UrlBuilder.buildCommonParams();
        params.put("feedId", String.valueOf(feedId));
        params.put("type", String.valueOf(type));
        // The sign is computed before it is put into the map, so it covers every other parameter
        // but not itself; a parameter added after this line would be sent unsigned.
        params.put("sign", UrlBuilder.signParams("POST", ApiUrls.getReportFeedUrl(), params));
        Request.RequestBuilder<ApiResponse> builder = new Request.RequestBuilder<ApiResponse>()
                .url(ApiUrls.baseUrl + ApiUrls.getReportFeedUrl()).parser(new CommentActionParser())
                .method(Request.HttpMethod.POST).timeOut(5000, 5000, 5000).applyDefaults();
        for (Map.Entry<String, String> entry : params.entrySet()) {
            builder.addParam(entry.getKey(), entry.getValue());
        }
        builder.build(ApiResponse.class).sendRequest(listener);
    }
}
