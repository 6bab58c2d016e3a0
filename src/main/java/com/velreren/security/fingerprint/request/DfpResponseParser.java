/*
 * Response converter for the fingerprint sign request: it decodes the body, reads code and result,
 * and builds a success or error model. isEmptyData treats only null as empty, so an error model
 * still counts as data.
 */
package com.velreren.security.fingerprint.request;

import com.velreren.security.fingerprint.model.FingerPrintData;
import com.velreren.security.fingerprint.model.FingerPrintError;
import com.velreren.security.fingerprint.model.FingerPrintSuccess;

import org.json.JSONException;
import org.json.JSONObject;
import org.velreren.http.convert.IResponseConverter;


/**
 * The sign answer: {"code":"0","result":{"dfp","ttl","exp_time"}} is a success, any other code an
 * error with its "msg"; a body that isn't such JSON gives null.
 */
public class DfpResponseParser implements IResponseConverter<FingerPrintData> {

    @Override
    public FingerPrintData convert(byte[] data, String charset) {
        try {
            // Without a charset UTF-8 is used; an unknown charset name throws and gives null, like
            // malformed JSON.
            JSONObject json = new JSONObject(new String(data, charset == null ? "UTF-8" : charset));
            String code = json.optString("code");
            JSONObject result = json.optJSONObject("result");
            // A code of "0" with an empty or missing dfp still becomes an error, carrying whatever
            // msg there is.
            if ("0".equals(code) && result != null && result.optString("dfp").length() > 0) {
                return new FingerPrintSuccess(result.optString("dfp"), result.optString("exp_time"),
                        result.optString("ttl"));
            }
            return new FingerPrintError(code, json.optString("msg"));
        } catch (JSONException | java.io.UnsupportedEncodingException e) {
            return null;
        }
    }

    @Override
    public boolean isEmptyData(FingerPrintData result) {
        return result == null;
    }
}
