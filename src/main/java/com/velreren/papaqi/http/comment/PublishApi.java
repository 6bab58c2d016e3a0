/*
 * Publishes an edited film and uploads log text, both as signed POST requests. buildPublishParams
 * turns a FilmEntity into form fields, which publishFilm adds to a builder, signs with the film
 * path and sends. uploadLogFile reads a log file in chunks, sends each chunk through uploadLog
 * with no listener, and then deletes the file.
 */
package com.velreren.papaqi.http.comment;

import android.text.TextUtils;

import com.velreren.papaqi.config.ApiUrls;
import com.velreren.papaqi.http.entity.ApiResponse;
import com.velreren.papaqi.http.entity.PublishResult;
import com.velreren.papaqi.http.parser.CommentActionParser;
import com.velreren.papaqi.http.parser.FeedShareParser;
import com.velreren.papaqi.http.url.UrlBuilder;
import com.velreren.papaqi.utils.LogUtils;
import com.velreren.papaqi.utils.TagUtils;
import com.velreren.papaqi.utils.file.FileUtils;
import com.velreren.papaqi.videoeditor.entity.FilmEntity;

import org.velreren.net.Request;
import org.velreren.net.callback.Listener;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

public class PublishApi {
	private static Map<String, String> buildPublishParams(FilmEntity filmEntity) {
        // Here the common params come first and the specific fields are put over them, so these
        // values win on a shared key, the reverse of the comment calls.
        Map<String, String> paramsMap = UrlBuilder.buildCommonParams();
        paramsMap.put("qypid", "02023001010000000000");
        paramsMap.put("fileId", filmEntity.getFileId());
        paramsMap.put("videoUrl", filmEntity.getVideoUrl());
        paramsMap.put("needArchive", String.valueOf(filmEntity.getNeedArchive()));
        if (!TextUtils.isEmpty(filmEntity.getVideoDescription())) {
            paramsMap.put("description", filmEntity.getVideoDescription());
        }
        // The two modes send different contentType and contentExtendedType pairs, and only
        // reaction mode adds mid from the material id.
        if (!filmEntity.isReactionMode()) {
            paramsMap.put("contentType", "8");
            paramsMap.put("contentExtendedType", "8");
        } else {
            paramsMap.put("contentType", "105");
            paramsMap.put("contentExtendedType", "1");
            paramsMap.put("mid", String.valueOf(filmEntity.getMaterialId()));
        }
        // getHashTags must not return null. The tag fields are sent only when there is at least
        // one tag, with names and ids each joined by TagUtils.
        if(filmEntity.getHashTags().size() > 0){
            paramsMap.put("tagNames", TagUtils.joinTagNames(filmEntity.getHashTags()));
            paramsMap.put("tagIds", TagUtils.joinTagIds(filmEntity.getHashTags()));
        }
        return paramsMap;
    }
    
    public static void publishFilm(FilmEntity filmEntity,
            final Listener<ApiResponse<PublishResult>> listener) {
        String uri = ApiUrls.baseUrl + ApiUrls.getPublishFilmUrl();
        Map<String, String> map = buildPublishParams(filmEntity);
        FeedShareParser parser = new FeedShareParser();
        // No timeOut call here, so the builder defaults apply, unlike uploadLog's 5000 values.
        Request.RequestBuilder requestBuilder = 
                new Request.RequestBuilder<ApiResponse<PublishResult>>().url(uri).parser(parser)
                .method(Request.HttpMethod.POST).applyDefaults();
        for(Map.Entry<String, String> entry:map.entrySet()){
            requestBuilder.addParam(entry.getKey(), entry.getValue());
        }


        // The sign covers every field from buildPublishParams, and the second build includes it.
        Map<String, String> requestParams = requestBuilder.build(ApiResponse.class).getParams();
        requestBuilder.addParam("sign", UrlBuilder.signParams("POST", ApiUrls.getPublishFilmUrl(), requestParams));
        Request<ApiResponse<PublishResult>> request = requestBuilder.build(ApiResponse.class);
        request.setParamEncode("UTF-8");
        request.sendRequest(listener);
    }

	public static void uploadLog(String logString, Listener<ApiResponse> listener){
		Map<String,String> map = new HashMap<>();
		Map<String, String> commonParams = UrlBuilder.buildCommonParams();
		map.putAll(commonParams);
		map.put("log", logString);
		CommentActionParser parser = new CommentActionParser();
		Request.RequestBuilder requestBuilder =
			new Request.RequestBuilder<ApiResponse>().url(ApiUrls.baseUrl + ApiUrls.getUploadLogUrl()).parser(parser)
				.method(Request.HttpMethod.POST).timeOut(5000, 5000, 5000).applyDefaults();
		for (Map.Entry<String, String> entry:map.entrySet()){
			requestBuilder.addParam(entry.getKey(), entry.getValue());
		}

		Map<String, String> requestParams = requestBuilder.build(ApiResponse.class).getParams();
		requestBuilder.addParam("sign", UrlBuilder.signParams("POST", ApiUrls.getUploadLogUrl(), requestParams));

		Request<ApiResponse> request =  requestBuilder.build(ApiResponse.class);
		request.setParamEncode("UTF-8");
		request.sendRequest(listener);
	}
	
	public static void uploadLogFile(String filePath, long feedId, String fileId){
		InputStream inputStream;
		// Both exceptions are caught, so the delete after this block runs even when opening or
		// reading the file failed.
		try {
			inputStream = new FileInputStream(FileUtils.resolvePath(filePath));
			// Each read returns up to 800000 bytes, and each chunk becomes its own log request
			// prefixed with feedId and fileId. A 2,000,000-byte file therefore yields three
			// requests carrying 800000, 800000 and 400000 bytes.
			byte[] bytes = new byte[800000];
			int l;
			while((l = inputStream.read(bytes)) != -1){
				String logString = "**** feedid = " + feedId + " fileid = " + fileId + " ***** " + new String(bytes, 0, l);
				LogUtils.debug("FeedPublishRequest", logString);
				// A null listener is passed, so the upload result is not handled here.
				PublishApi.uploadLog(logString, null);
			}
			inputStream.close();
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		
		//删除文件
		FileUtils.deleteFile(FileUtils.resolvePath(filePath));
	}
	
}
