/*
 * Sends a request through a wrapping listener that logs every error, adds the response and its
 * status code when present, and forwards results only if a callback was given; the returned
 * RequestHandle wraps the request.
 */
package com.velreren.papaqi.http.comment;

import com.velreren.papaqi.http.entity.RequestHandle;
import com.velreren.papaqi.utils.LogUtils;

import org.velreren.net.Request;
import org.velreren.net.callback.Listener;
import org.velreren.net.error.NetworkError;

public class RequestSender {
	private static final String TAG = RequestSender.class.getSimpleName();

	public static <M> RequestHandle send(Request request, final Listener<M> callback) {
		Listener<M> listener = new Listener<M>() {
			@Override
			public void onResponse(M response) {
				if (callback != null) {
					callback.onResponse(response);
				}
			}

			@Override
			public void onErrorResponse(NetworkError e) {
				String error = "onErrorResponse e = " + e;
				// Status details are added only when networkResponse is non-null; otherwise just
				// the error itself is logged.
				if (null != e.networkResponse) {
					error = error + ", networkResponse = " + e.networkResponse.toString() + ", statusCode = " + e.networkResponse.statusCode;
				}
				LogUtils.error(TAG, error);
				if (callback != null) {
					callback.onErrorResponse(e);
				}
			}
		};
		LogUtils.debug(TAG, "sendRequest ", request.getUrl());
		request.sendRequest(listener);
		return new RequestHandle(request);
	}
}
