/*
 * Fetches the DASH description of a material video and then the download urls of its parts.
 * fetchDashInfo sends one asynchronous request whose DashParser collects the strings under "parts"
 * and copies the response's timestamp onto the response. The caller passes those parts to
 * fetchDashDownloadUrls, which requests each one in turn on a JobExecutor thread, parses "l" from
 * each answer and merges the urls into one response. Its listener is called once, on the main
 * thread, with either the merged response or the first error. A DashParser keeps the timestamp
 * between parseBody and parse, so every request builds its own.
 */
package com.velreren.papaqi.material.http.api;

import android.os.Handler;
import android.os.Looper;

import com.velreren.papaqi.config.ApiUrls;
import com.velreren.papaqi.http.entity.ApiResponse;
import com.velreren.papaqi.http.parser.BaseParser;
import com.velreren.papaqi.http.url.UrlBuilder;
import org.velreren.basecore.utils.JsonUtils;

import org.json.JSONArray;
import org.json.JSONObject;
import org.velreren.basecore.job.JobExecutor;
import org.velreren.net.Request;
import org.velreren.net.callback.Listener;
import org.velreren.net.error.NetworkError;

import java.util.ArrayList;
import java.util.List;

/**
 * The DASH host of material videos: fetchDashInfo asks which parts a video has (a refused clock,
 * code A00020, comes with the server's timestamp); fetchDashDownloadUrls turns each part into the
 * url its file is downloaded from ("l"); a part the host does not answer with success fails the
 * call.
 */
public class MaterialHttpApi {

    /**
     * The raw Listener cast lets a listener of the typed response be handed to a request that is
     * built for the raw ApiResponse class.
     */
    public static void fetchDashInfo(long tvId, String vid, String tm, Listener<ApiResponse<List<String>>> listener) {
        new Request.RequestBuilder<ApiResponse>().url(UrlBuilder.buildDashMaterialInfoUrl(tvId, vid, tm))
                .parser(new DashParser("parts")).applyDefaults().build(ApiResponse.class).sendRequest((Listener) listener);
    }

    public static void fetchDashDownloadUrls(final List<String> parts, final Listener<ApiResponse<List<String>>> listener) {
        JobExecutor.post(new Runnable() {
            @Override
            public void run() {
                final ApiResponse<List<String>> result = new ApiResponse<>();
                result.setData(new ArrayList<String>());
                NetworkError failure = null;
                try {
                    for (String part : parts) {
                        // execute blocks this worker thread, so the parts are fetched one after
                        // another in list order, and the merged urls keep that order.
                        ApiResponse<List<String>> response = (ApiResponse<List<String>>) new Request.RequestBuilder<ApiResponse>()
                                .url("http://" + ApiUrls.getDashBaseHost() + part).parser(new DashParser("l"))
                                .applyDefaults().build(ApiResponse.class).execute();
                        if (!response.isSuccess()) {
                            throw new NetworkError("dash part " + part + ": " + response.getCode());
                        }
                        // The merged response carries the code of the last part fetched; with an
                        // empty parts list it keeps a new ApiResponse's code and an empty data
                        // list.
                        result.setCode(response.getCode());
                        result.getData().addAll(response.getData());
                    }
                } catch (NetworkError e) {
                    // Urls merged before the failing part are not delivered: on failure only the
                    // error reaches the listener.
                    failure = e;
                }
                // Copied into a final local so that the main-thread Runnable can capture it.
                final NetworkError error = failure;
                // The listener runs on the main looper, not on the JobExecutor worker that made
                // the requests.
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        if (error != null) {
                            listener.onErrorResponse(error);
                        } else {
                            listener.onResponse(result);
                        }
                    }
                });
            }
        }, "MaterialHttpApi");
    }

    /**
     * Reads the strings under key in the data (an array, or one string), and the server's
     * "timestamp".
     */
    private static class DashParser extends BaseParser<List<String>> {
        private final String key;
        private String timestamp;

        DashParser(String key) {
            this.key = key;
        }

        @Override
        public List<String> parseBody(JSONObject data) {
            List<String> values = new ArrayList<>();
            timestamp = JsonUtils.getString(data, "timestamp");
            JSONArray array = JsonUtils.getJSONArray(data, key);
            for (int i = 0; array != null && i < array.length(); i++) {
                values.add(array.optString(i));
            }
            // A key holding one string instead of an array gives a one-element list, e.g. {"l":
            // "u1"} yields [u1]; an empty string adds nothing.
            if (array == null && !JsonUtils.getString(data, key).isEmpty()) {
                values.add(JsonUtils.getString(data, key));
            }
            return values;
        }

        @Override
        public ApiResponse<List<String>> parse(byte[] bytes, String charset) {
            // The timestamp is copied only after super.parse, so it is whatever parseBody recorded
            // during that call, or null if parseBody did not run for this parser.
            ApiResponse<List<String>> response = super.parse(bytes, charset);
            response.setTimestamp(timestamp);
            return response;
        }
    }
}
