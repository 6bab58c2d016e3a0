/*
 * Fetches pages of feeds and single feed details over GET, and deletes a feed with a signed POST.
 * Each list method builds a query map with its own paging keys, turns it into a URL with
 * UrlBuilder.buildGetUrl and passes it to requestFeeds. requestFeeds attaches FeedDetailParser and
 * the caller's tag and sends through RequestSender. getFeedDetail builds its request inline with
 * FeedListParser instead. deleteFeed builds, signs and rebuilds in that order, so the sign covers
 * every parameter added before it.
 */
package com.velreren.papaqi.http.comment;

import android.content.Context;

import com.velreren.papaqi.config.ApiUrls;
import com.velreren.papaqi.http.entity.ApiResponse;
import com.velreren.papaqi.http.entity.CommentPage;
import com.velreren.papaqi.http.entity.DeleteFeedResponseEntity;
import com.velreren.papaqi.http.entity.FeedDetailEntity;
import com.velreren.papaqi.http.entity.RequestHandle;
import com.velreren.papaqi.http.parser.DeleteFeedParser;
import com.velreren.papaqi.http.parser.FeedDetailParser;
import com.velreren.papaqi.http.parser.FeedListParser;
import com.velreren.papaqi.http.url.UrlBuilder;
import com.velreren.papaqi.login.LoginManager;

import org.velreren.net.Request;
import org.velreren.net.callback.Listener;

import java.util.HashMap;
import java.util.Map;

public class FeedApi {
    /**
     * Shared by the four list methods: the tag is set on the request, and RequestSender returns
     * the handle the caller can use to track it.
     */
    private static RequestHandle requestFeeds(Context context, String url, String tag, Listener<ApiResponse<CommentPage<FeedDetailEntity>>> listener) {
        FeedDetailParser parser = new FeedDetailParser();
        Request<ApiResponse> request = new Request.RequestBuilder<ApiResponse>().url(url)
                .method(Request.HttpMethod.GET)
                .tag(tag)
                .parser(parser).applyDefaults().build(ApiResponse.class);
        return RequestSender.send(request,  listener);
    }

    public static RequestHandle getOwnerFeeds(Context context, long feedId, int upOrDown, String tag, Listener<ApiResponse<CommentPage<FeedDetailEntity>>> listener) {
        Map<String, String> param = new HashMap<>();
        // owner is always the logged-in user's id, and each page asks for 10 feeds.
        param.put("owner", LoginManager.getUserId());
        param.put("num", String.valueOf(10));
        // A feedId of 0 leaves the key out, so the page has no reference feed; otherwise it is
        // sent along with upOrDown.
        if (feedId != 0)
            param.put("feedId", String.valueOf(feedId));
        param.put("upOrDown", String.valueOf(upOrDown));
        String url = UrlBuilder.buildGetUrl(ApiUrls.getOwnerFeedsUrl(), param);
        return requestFeeds(context, url, tag, listener);
    }

    public static RequestHandle getFeedList(Context context, long feedId, int upOrDown, int num, boolean avoidBounce, String owner, String tag, Listener<ApiResponse<CommentPage<FeedDetailEntity>>> listener) {
        Map<String, String> param = new HashMap<>();
        param.put("num", String.valueOf(num));
        // When avoidBounce is true, feedId is dropped whatever its value. When it is false, feedId
        // is sent even when it is 0, unlike in getOwnerFeeds.
        if (!avoidBounce) {
            param.put("feedId", String.valueOf(feedId));
        }
        param.put("upOrDown", String.valueOf(upOrDown));
        // owner is put as given, so a null owner becomes a null map value handed to buildGetUrl.
        param.put("owner", owner);
        String url = UrlBuilder.buildGetUrl(ApiUrls.getFeedListUrl(), param);
        return requestFeeds(context, url, tag, listener);
    }

    /**
     * Same parameters as getFeedList in a different argument order, sent to the feed-page URL
     * instead.
     */
    public static RequestHandle getFeedPage(Context context, String owner, int num, int upOrDown, long feedId, boolean avoidBounce, String tag, Listener<ApiResponse<CommentPage<FeedDetailEntity>>> listener) {
        Map<String, String> param = new HashMap<>();
        param.put("num", String.valueOf(num));
        if (!avoidBounce) {
            param.put("feedId", String.valueOf(feedId));
        }
        param.put("upOrDown", String.valueOf(upOrDown));
        param.put("owner", owner);
        String url = UrlBuilder.buildGetUrl(ApiUrls.getFeedPageUrl(), param);
        return requestFeeds(context, url, tag, listener);
    }

    public static RequestHandle getRecommendFeeds(Context context, int upOrDown, String tag, Listener<ApiResponse<CommentPage<FeedDetailEntity>>> listener) {
        Map<String, String> param = new HashMap<>();
        // Only the count of 10 and upOrDown are sent, with no feedId or owner.
        param.put("num", String.valueOf(10));
        param.put("upOrDown", String.valueOf(upOrDown));
        String url = UrlBuilder.buildGetUrl(ApiUrls.getRecommendFeedsUrl(), param);
        return requestFeeds(context, url, tag, listener);
    }

    public static RequestHandle getFeedDetail(Context context, String feedId, String tag, Listener<ApiResponse<CommentPage<FeedDetailEntity>>> listener) {
        Map<String, String> param = new HashMap<>();
        param.put("feedId", feedId);
        String url = UrlBuilder.buildGetUrl(ApiUrls.getFeedDetailUrl(), param);
        // The single-feed request uses FeedListParser, while the list methods use FeedDetailParser
        // through requestFeeds.
        FeedListParser parser = new FeedListParser();
        Request<ApiResponse> request = new Request.RequestBuilder<ApiResponse>().url(url)
                .method(Request.HttpMethod.GET)
                .tag(tag)
                .parser(parser).applyDefaults().build(ApiResponse.class);
        return RequestSender.send(request, listener);
    }

    // 删除feed
    public static void deleteFeed(Context context, long feedId, String tag, Listener<ApiResponse<DeleteFeedResponseEntity>> listener) {
        Map<String, String> param = new HashMap<>();
        param.put("feedId", String.valueOf(feedId));
        // The common params are merged after feedId, so they replace it if they share its key.
        Map<String, String> commonParams = UrlBuilder.buildCommonParams();
        param.putAll(commonParams);

        DeleteFeedParser parser = new DeleteFeedParser();
        Request.RequestBuilder requestBuilder =
                new Request.RequestBuilder<ApiResponse<DeleteFeedResponseEntity>>().url(ApiUrls.baseUrl + ApiUrls.getDeleteFeedUrl()).parser(parser).tag(tag)
                        .method(Request.HttpMethod.POST).timeOut(5000, 5000, 5000).applyDefaults();
        for (Map.Entry<String, String> entry:param.entrySet()){
            requestBuilder.addParam(entry.getKey(), entry.getValue());
        }

        // Build once to read the params, sign them with the path without baseUrl, add the sign,
        // then build again; the tag set on the builder stays on the final request.
        Map<String, String> requestParams = requestBuilder.build(ApiResponse.class).getParams();
        requestBuilder.addParam("sign", UrlBuilder.signParams("POST", ApiUrls.getDeleteFeedUrl(), requestParams));

        Request<ApiResponse<DeleteFeedResponseEntity>> request = requestBuilder.build(ApiResponse.class);
        request.setParamEncode("UTF-8");
        request.sendRequest(listener);
    }

}
