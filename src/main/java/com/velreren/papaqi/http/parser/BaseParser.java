/*
 * Base converter for JSON API responses. convert passes the bytes to parse, which builds a
 * JSONObject. parseResponse records code and msg and picks the payload object, and the subclass's
 * parseBody maps that payload to T, which is wrapped with code and message into an ApiResponse.
 * code and message are instance fields set during parsing, so one parser instance holds the values
 * from the last response it parsed.
 */
package com.velreren.papaqi.http.parser;

import com.velreren.papaqi.http.entity.ApiResponse;
import org.velreren.basecore.utils.JsonUtils;
import com.velreren.papaqi.utils.LogUtils;

import org.json.JSONObject;
import org.velreren.net.convert.ResponseConverter;
import org.velreren.net.toolbox.JsonResponseUtils;

public abstract class BaseParser<T> implements ResponseConverter {
    private String code;
    protected String message;

    public abstract T parseBody(JSONObject jSONObject);

    @Override
    public boolean isSuccessData(Object response) {
        // isSuccessData casts the converted object back to ApiResponse and asks isValid.
        return isValid((ApiResponse<T>) response);
    }

    @Override
    public Object convert(byte[] bytes, String charset) {
        return parse(bytes, charset);
    }

    public String getCode() {
        return this.code;
    }

    /**
     * The payload comes from "data" and falls back to "content" when no data object is found; a
     * null node gives a null payload, which parseBody must handle.
     */
    public JSONObject parseResponse(JSONObject node) {
        JSONObject obj = null;
        if (node != null) {
            LogUtils.log("BaseParser", "getHttpRequestString Json response = ");
            LogUtils.logLong("BaseParser", node.toString());
            this.code = JsonUtils.getString(node, "code");
            // message is only overwritten when the msg key is present, so without it the previous
            // response's message stays.
            if (node.has("msg")) {
                this.message = JsonUtils.getString(node, "msg");
            }
            obj = JsonUtils.getJSONObject(node, "data");
            if (obj == null) {
                obj = JsonUtils.getJSONObject(node, "content");
            }
        }
        return obj;
    }

    public ApiResponse<T> parse(byte[] bytes, String charset) {
        JSONObject body = JsonResponseUtils.toJSONObject(bytes, charset);
        T data = parseBody(parseResponse(body));
        ApiResponse<T> response = new ApiResponse();
        response.setCode(this.code);
        response.setMessage(this.message);
        response.setData(data);
        return response;
    }

    /**
     * The default accepts every response; a subclass can override this to reject one by code or
     * data.
     */
    public boolean isValid(ApiResponse<T> apiResponse) {
        return true;
    }
}
