/*
 * Adapts the HTTP library's IResponseConverter to ParsedResult: convert hands the bytes and
 * content type to parseBytes, and isEmptyData defers to isEmptyResult, which counts only null as
 * empty.
 */
package com.velreren.security.fingerprint.request;

import org.velreren.http.convert.IResponseConverter;

public class ResultConverter implements IResponseConverter<ParsedResult> {

    @Override
    public ParsedResult convert(byte[] resultBytes, String contentType) {
        return parseBytes(resultBytes, contentType);
    }

    @Override
    public boolean isEmptyData(ParsedResult result) {
        return isEmptyResult(result);
    }

    public ParsedResult parseBytes(byte[] resultBytes, String charset) {
        return null;
    }

    public boolean isEmptyResult(ParsedResult result) {
        return result == null;
    }
}
