/*
 * Builds and sends the signed-in user's profile request: a GET on the user-info path with no extra
 * query parameters, parsed by CommentActionParser so the data object stays raw JSON.
 */
package com.velreren.papaqi.http.comment;

import android.content.Context;

import com.velreren.papaqi.config.ApiUrls;
import com.velreren.papaqi.http.entity.ApiResponse;
import com.velreren.papaqi.http.parser.CommentActionParser;
import com.velreren.papaqi.http.url.UrlBuilder;

import org.velreren.net.Request;
import org.velreren.net.callback.Listener;

import java.util.HashMap;

/**
 * Requests about the signed-in user: after a login the app asks its server for the user's
 * profile (the auth cookie among the common params says who).
 */
public class CommentRequests {

    public static void fetchUserInfo(Context context, Listener<ApiResponse> listener) {
        // With an empty map, the query holds only what buildGetUrl itself adds.
        String url = UrlBuilder.buildGetUrl(ApiUrls.getUserInfoUrl(), new HashMap<String, String>());
        Request request = new Request.RequestBuilder<ApiResponse>().url(url).method(Request.HttpMethod.GET)
                .parser(new CommentActionParser()).applyDefaults().build(ApiResponse.class);
        RequestSender.send(request, listener);
    }
}
