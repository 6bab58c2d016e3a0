/*
 * Builds and sends the comment-related HTTP calls. Reading comment pages, comment messages and GIF
 * results uses GET: each method puts its arguments in a query map, turns it into a URL with
 * UrlBuilder.buildGetUrl and hands the request to RequestSender, returning the RequestHandle so
 * the caller can track the call. Publishing, deleting, praising, un-praising and reporting
 * comments use POST: each merges in UrlBuilder's common parameters and adds every entry to a
 * builder. It then builds once to read the parameters back, signs them, adds the sign and builds
 * again before sending straight to the caller's listener.
 */
package com.velreren.papaqi.http.comment;

import android.text.TextUtils;

import com.velreren.papaqi.config.ApiUrls;
import com.velreren.papaqi.http.entity.ApiResponse;
import com.velreren.papaqi.http.entity.CommentEntity;
import com.velreren.papaqi.http.entity.CommentMessageEntity;
import com.velreren.papaqi.http.entity.CommentPage;
import com.velreren.papaqi.http.entity.GifEntity;
import com.velreren.papaqi.http.entity.RequestHandle;
import com.velreren.papaqi.http.entity.SearchGifEntity;
import com.velreren.papaqi.http.parser.CommentActionParser;
import com.velreren.papaqi.http.parser.CommentListParser;
import com.velreren.papaqi.http.parser.CommentMessageParser;
import com.velreren.papaqi.http.parser.CommentParser;
import com.velreren.papaqi.http.parser.GifSearchParser;
import com.velreren.papaqi.http.url.UrlBuilder;

import org.velreren.net.Request;
import org.velreren.net.callback.Listener;

import java.util.HashMap;
import java.util.Map;

public class CommentApi {
	// 获取评论列表
	public static RequestHandle getComments(long feedId, long lastId, Listener<ApiResponse<CommentPage<CommentEntity>>> listener) {
		// A lastId of 0 means the first page and the key is left out. For example, feedId=12,
		// lastId=0 sends only feedId=12, while lastId=57 also sends lastId=57 to ask for the page
		// after that comment.
		Map<String, String> param = new HashMap<>();
		param.put("feedId", String.valueOf(feedId));
		if (lastId != 0) {
			param.put("lastId", String.valueOf(lastId));
		}
		String url = UrlBuilder.buildGetUrl(ApiUrls.getCommentsUrl(), param);
		CommentListParser parser = new CommentListParser();
		// No timeout is set here, so the builder's defaults apply; CommentListParser turns the
		// body into the comment page that the listener receives.
		Request request = new Request.RequestBuilder<ApiResponse>().url(url).method(Request.HttpMethod.GET).parser(parser).applyDefaults().build(ApiResponse.class);
		// Going through RequestSender adds error logging and a null check on the listener, and
		// yields the handle returned to the caller.
		return RequestSender.send(request, listener);
	}

	// 发表图片评论或回复
	public static void publishGifComment(long feedId, long replyId, GifEntity entity, Listener<ApiResponse<CommentEntity>> listener) {
		// The origin and thumb images each contribute a URL and a size, and the origin also gives
		// the picture type; if getOrigin() or getThumb() returns null this throws before any
		// request is made.
		Map<String, String> map = new HashMap<>();
		map.put("feedId", String.valueOf(feedId));
		map.put("pictureType", entity.getOrigin().getType());
		map.put("originUrl", entity.getOrigin().getUrl());
		map.put("originWidth", String.valueOf(entity.getOrigin().getWidth()));
		map.put("originHeight", String.valueOf(entity.getOrigin().getHeight()));

		map.put("thumbUrl", entity.getThumb().getUrl());
		map.put("thumbWidth", String.valueOf(entity.getThumb().getWidth()));
		map.put("thumbHeight", String.valueOf(entity.getThumb().getHeight()));
		map.put("appId", "50");
		// A replyId of 0 publishes a top-level comment; any other value is sent so the comment
		// becomes a reply.
		if (replyId != 0) {
			map.put("replyId", String.valueOf(replyId));
		}
		// Common parameters are merged last, so on a shared key the common value replaces the one
		// put above.
		Map<String, String> commonParams = UrlBuilder.buildCommonParams();
        map.putAll(commonParams);

		CommentParser parser = new CommentParser();
		// All three timeout values are 5000, and applyDefaults fills the rest of the settings.
		Request.RequestBuilder requestBuilder =
                new Request.RequestBuilder<ApiResponse<CommentEntity>>().url(ApiUrls.baseUrl + ApiUrls.getPublishCommentUrl()).parser(parser)
                        .method(Request.HttpMethod.POST).timeOut(5000, 5000, 5000).applyDefaults();
        for(Map.Entry<String,String> entry: map.entrySet()){
            requestBuilder.addParam(entry.getKey(), entry.getValue());
        }
        // This first build exists only to read back every parameter added so far. Signing must
        // come after the loop, or the parameters added later would not be covered by the sign.
        Map<String, String> params = requestBuilder.build(ApiResponse.class).getParams();
        // The sign is computed from the method, the path without baseUrl and the gathered params,
        // then appended, so it is not part of what it signs.
        requestBuilder.addParam("sign", UrlBuilder.signParams("POST", ApiUrls.getPublishCommentUrl(), params));

        // Rebuilding picks up the sign parameter; the parameters are then encoded as UTF-8.
        Request<ApiResponse<CommentEntity>> request =  requestBuilder.build(ApiResponse.class);
        request.setParamEncode("UTF-8");
		request.sendRequest(listener);
	}

	// 发表文字评论或回复
	public static void publishTextComment(long feedId, long replyId, String text, Listener<ApiResponse<CommentEntity>> listener) {
		// Same signed POST flow as publishGifComment, with the comment text in place of the image
		// fields; a replyId of 0 again means a top-level comment.
		Map<String, String> map = new HashMap<>();
		map.put("feedId", String.valueOf(feedId));
		map.put("text", text);
		map.put("appId", "50");
		if (replyId != 0) {
			map.put("replyId", String.valueOf(replyId));
		}
		Map<String, String> commonParams = UrlBuilder.buildCommonParams();
		map.putAll(commonParams);

		CommentParser parser = new CommentParser();
        Request.RequestBuilder requestBuilder =
                new Request.RequestBuilder<ApiResponse<CommentEntity>>().url(ApiUrls.baseUrl + ApiUrls.getPublishCommentUrl()).parser(parser)
                        .method(Request.HttpMethod.POST).timeOut(5000, 5000, 5000).applyDefaults();
        for(Map.Entry<String,String> entry: map.entrySet()){
            requestBuilder.addParam(entry.getKey(), entry.getValue());
        }
        // Signing here, after the loop, puts the text, feedId, appId and common params all in the
        // signed set.
        Map<String, String> params = requestBuilder.build(ApiResponse.class).getParams();
        requestBuilder.addParam("sign", UrlBuilder.signParams("POST", ApiUrls.getPublishCommentUrl(), params));

        Request<ApiResponse<CommentEntity>> request =  requestBuilder.build(ApiResponse.class);
        request.setParamEncode("UTF-8");
        request.sendRequest(listener);
	}

	// 删除评论
	public static void deleteComment(long commentId, long commentUid, Listener<ApiResponse> listener) {
		// Unlike the publish and praise calls, no appId is sent; commentId and commentUid both go
		// as decimal strings.
		Map<String, String> param = new HashMap<>();
		param.put("commentId", String.valueOf(commentId));
		param.put("commentUid", String.valueOf(commentUid));
		Map<String, String> commonParams = UrlBuilder.buildCommonParams();
		param.putAll(commonParams);

		CommentActionParser parser = new CommentActionParser();
        Request.RequestBuilder requestBuilder =
            new Request.RequestBuilder<ApiResponse>().url(ApiUrls.baseUrl + ApiUrls.getDeleteCommentUrl()).parser(parser)
                    .method(Request.HttpMethod.POST).timeOut(5000, 5000, 5000).applyDefaults();
        for (Map.Entry<String, String> entry:param.entrySet()){
            requestBuilder.addParam(entry.getKey(), entry.getValue());
        }

        // Build, sign, rebuild: the sign covers everything added above but not itself.
        Map<String, String> requestParams = requestBuilder.build(ApiResponse.class).getParams();
        requestBuilder.addParam("sign", UrlBuilder.signParams("POST", ApiUrls.getDeleteCommentUrl(), requestParams));
        Request<ApiResponse> request = requestBuilder.build(ApiResponse.class);
        request.setParamEncode("UTF-8");
		request.sendRequest(listener);
	}

	// 给评论 点赞
	public static void praiseComment(long commentId, Listener<ApiResponse> listener) {
		// Praise and cancelPraise send identical parameters and differ only in the endpoint path,
		// which is used both in the URL and in the signature.
		Map<String, String> param = new HashMap<>();
		param.put("commentId", String.valueOf(commentId));
		param.put("appId", "50");
		Map<String, String> commonParams = UrlBuilder.buildCommonParams();
		param.putAll(commonParams);

		CommentActionParser parser = new CommentActionParser();
        Request.RequestBuilder requestBuilder =
            new Request.RequestBuilder<ApiResponse>().url(ApiUrls.baseUrl + ApiUrls.getPraiseCommentUrl()).parser(parser)
                    .method(Request.HttpMethod.POST).timeOut(5000, 5000, 5000).applyDefaults();
        for (Map.Entry<String, String> entry:param.entrySet()){
            requestBuilder.addParam(entry.getKey(), entry.getValue());
        }

        Map<String, String> requestParams = requestBuilder.build(ApiResponse.class).getParams();
        requestBuilder.addParam("sign", UrlBuilder.signParams("POST", ApiUrls.getPraiseCommentUrl(), requestParams));
        Request<ApiResponse> request = requestBuilder.build(ApiResponse.class);
        request.setParamEncode("UTF-8");
		request.sendRequest(listener);
	}

	// 取消给评论点赞
	public static void cancelPraiseComment(long commentId, Listener<ApiResponse> listener) {
		Map<String, String> param = new HashMap<>();
		param.put("commentId", String.valueOf(commentId));
		param.put("appId", "50");
		Map<String, String> commonParams = UrlBuilder.buildCommonParams();
		param.putAll(commonParams);

		CommentActionParser parser = new CommentActionParser();
        Request.RequestBuilder requestBuilder =
            new Request.RequestBuilder<ApiResponse>().url(ApiUrls.baseUrl + ApiUrls.getCancelPraiseUrl()).parser(parser)
                    .method(Request.HttpMethod.POST).timeOut(5000, 5000, 5000).applyDefaults();
        for (Map.Entry<String, String> entry:param.entrySet()){
            requestBuilder.addParam(entry.getKey(), entry.getValue());
        }

        Map<String, String> requestParams = requestBuilder.build(ApiResponse.class).getParams();
        // The signed path must match the URL path, so both use getCancelPraiseUrl; mixing the two
        // would give a sign computed for a different path.
        requestBuilder.addParam("sign", UrlBuilder.signParams("POST", ApiUrls.getCancelPraiseUrl(), requestParams));

        Request<ApiResponse> request =  requestBuilder.build(ApiResponse.class);
        request.setParamEncode("UTF-8");
		request.sendRequest(listener);
	}

	// 举报评论
	public static void reportComment(long commentId, String reason, String otherReason, Listener<ApiResponse> listener) {
		Map<String, String> param = new HashMap<>();
		param.put("commentId", String.valueOf(commentId));
		param.put("reason", reason);
		// otherReason is sent only when it is non-null and non-empty, so null and "" give the same
		// request; reason is always put, even if null.
		if (!TextUtils.isEmpty(otherReason)) {
			param.put("otherReason", otherReason);
		}
		Map<String, String> commonParams = UrlBuilder.buildCommonParams();
		param.putAll(commonParams);
		CommentActionParser parser = new CommentActionParser();
		Request.RequestBuilder requestBuilder =
		    new Request.RequestBuilder<ApiResponse>().url(ApiUrls.baseUrl + ApiUrls.getReportCommentUrl()).parser(parser)
		            .method(Request.HttpMethod.POST).timeOut(5000, 5000, 5000).applyDefaults();
		for (Map.Entry<String, String> entry:param.entrySet()){
		    requestBuilder.addParam(entry.getKey(), entry.getValue());
		}
		
		Map<String, String> requestParams = requestBuilder.build(ApiResponse.class).getParams();
		requestBuilder.addParam("sign", UrlBuilder.signParams("POST", ApiUrls.getReportCommentUrl(), requestParams));
		Request<ApiResponse> request =  requestBuilder.build(ApiResponse.class);
        request.setParamEncode("UTF-8");
        request.sendRequest(listener);
	}

	// 评论消息
	public static RequestHandle getMessages(String lastMsgId, Listener<ApiResponse<CommentPage<CommentMessageEntity>>> listener) {
		// Paging mirrors getComments but keys on a string id: a null or empty lastMsgId asks for
		// the first page, and every page asks for 20 items.
		Map<String, String> param = new HashMap<>();
		if (!TextUtils.isEmpty(lastMsgId)) {
			param.put("lastMsgId", lastMsgId);
		}
		param.put("num", "20");
		String uri = UrlBuilder.buildGetUrl(ApiUrls.getCommentMessagesUrl(), param);
		CommentMessageParser parser = new CommentMessageParser();
		Request request = new Request.RequestBuilder<ApiResponse>().url(uri).method(Request.HttpMethod.GET).parser(parser).applyDefaults().build(ApiResponse.class);
		return RequestSender.send(request, listener);
	}

	// 获取表情图片列表
	public static RequestHandle getUserGifs(long feedId, String uid, int page, int pageSize, Listener<ApiResponse<SearchGifEntity>> listener) {
		// Lists GIFs without a keyword. It hits the same URL as searchGifs, which differs only in
		// adding keyword; page and pageSize are passed through unchecked.
		Map<String, String> param = new HashMap<>();
		param.put("feedId", String.valueOf(feedId));
		param.put("uid", uid);
		param.put("page", String.valueOf(page));
		param.put("pageSize", String.valueOf(pageSize));
		String uri = UrlBuilder.buildGetUrl(ApiUrls.getGifSearchUrl(), param);
		GifSearchParser parser = new GifSearchParser();
		Request request = new Request.RequestBuilder<ApiResponse>().url(uri).method(Request.HttpMethod.GET).parser(parser).applyDefaults().build(ApiResponse.class);
		return RequestSender.send(request, listener);
	}

	// 搜索表情图片
	public static RequestHandle searchGifs(String keyword, long feedId, String uid, int page, int pageSize, Listener<ApiResponse<SearchGifEntity>> listener) {
		// keyword and uid are put as given with no empty check, and page and pageSize are sent
		// verbatim, e.g. page=2, pageSize=30.
		Map<String, String> param = new HashMap<>();
		param.put("feedId", String.valueOf(feedId));
		param.put("keyword", keyword);
		param.put("uid", uid);
		param.put("page", String.valueOf(page));
		param.put("pageSize", String.valueOf(pageSize));
		String uri = UrlBuilder.buildGetUrl(ApiUrls.getGifSearchUrl(), param);
		GifSearchParser parser = new GifSearchParser();
		Request request = new Request.RequestBuilder<ApiResponse>().url(uri).method(Request.HttpMethod.GET).parser(parser).applyDefaults().build(ApiResponse.class);
		return RequestSender.send(request, listener);
	}

}
