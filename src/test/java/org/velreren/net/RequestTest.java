/*
 * Sends requests through both request APIs, the builder in this package and
 * org.velreren.http.Request, to a StandInServer started once for the class. Results are checked as
 * they come back on the main looper. Hosts.setAddress decides which host and port requests go to;
 * it is shared state, so the test that points it at a closed port puts the server's port back
 * afterwards. Result records one callback's outcome and the thread it ran on; its await both waits
 * for that callback and checks it ran on the main looper's thread.
 */
package org.velreren.net;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.os.Looper;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.velreren.http.callback.IHttpCallback;
import org.velreren.http.convert.IResponseConverter;
import org.velreren.http.exception.HttpException;
import org.velreren.net.callback.HeaderAwareCallback;
import org.velreren.net.convert.ResponseConverter;
import org.velreren.net.error.NetworkError;
import org.velreren.net.util.ConvertUtils;

import java.net.InetAddress;
import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import standin.server.MainLooper;
import standin.server.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class RequestTest {

    /**
     * Shared by all tests in the class: started in startServer before the first and stopped in
     * stopServer after the last.
     */
    private static StandInServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = StandInServer.start();
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    /** What a listener got, and on which thread. */
    static class Result<T> extends HeaderAwareCallback<T> {
        T response;
        Map<String, String> headers;
        NetworkError error;
        Thread thread;

        @Override
        public void onResponseWithHeaders(T response, Map<String, String> headers) {
            this.response = response;
            this.headers = headers;
            // Set last, so once await sees a thread the response and headers are already in place.
            thread = Thread.currentThread();
        }

        @Override
        public void onErrorResponse(NetworkError error) {
            this.error = error;
            thread = Thread.currentThread();
        }

        /**
         * idleUntil gives up without failing; a callback that never came leaves thread null, and
         * assertSame then fails.
         */
        Result<T> await() throws InterruptedException {
            MainLooper.idleUntil(() -> thread != null);
            assertSame(Looper.getMainLooper().getThread(), thread);
            return this;
        }
    }

    @Test
    public void parserResultAndHeadersArriveOnMainLooper() throws Exception {
        Result<String> result = new Result<>();
        // The converter reports the body's byte length and charset; "parsed 0 utf-8" means the
        // server answered with an empty body in utf-8, matching the Content-Type checked below.
        new Request.RequestBuilder<String>().url("http://msg.example/v5/alt/act").addParam("t", "20")
                .parser(new ResponseConverter() {
                    @Override
                    public Object convert(byte[] data, String charset) {
                        return "parsed " + data.length + " " + charset;
                    }

                    @Override
                    public boolean isSuccessData(Object data) {
                        return true;
                    }
                }).build(String.class).sendRequest(result);

        assertEquals("parsed 0 utf-8", result.await().response);
        assertEquals("text/plain; charset=utf-8", result.headers.get("Content-Type"));
    }

    @Test
    public void failuresReachTheErrorPath() throws Exception {
        // A body the parser refuses.
        Result<Object> refused = new Result<>();
        // convert gives null and isSuccessData refuses null, so the request has to end in
        // onErrorResponse with no response.
        new Request.RequestBuilder<Object>().url("http://stats.example/v5/mbd/act").parser(new ResponseConverter() {
            @Override
            public Object convert(byte[] data, String charset) {
                return null;
            }

            @Override
            public boolean isSuccessData(Object data) {
                return data != null;
            }
        }).build(Object.class).sendRequest(refused);
        assertNull(refused.await().response);
        assertTrue(refused.error != null);

        // Nothing listening at the address.
        int closed;
        // Binds a free loopback port and closes it when the try ends, leaving a port number with
        // nothing listening.
        try (ServerSocket socket = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            closed = socket.getLocalPort();
        }
        // Points requests at the closed port; the finally block restores the server's port so
        // later tests still reach it.
        Hosts.setAddress("127.0.0.1:" + closed);
        try {
            Result<String> down = new Result<>();
            new Request.RequestBuilder<String>().url("http://stats.example/v5/mbd/act").build(String.class).sendRequest(down);
            // No HTTP reply ever arrives, so the error carries no networkResponse.
            assertNull(down.await().error.networkResponse);
        } finally {
            Hosts.setAddress("127.0.0.1:" + server.port());
        }
    }

    @Test
    public void httpApiSendsThroughTheSameClient() throws Exception {
        final List<Object> got = new ArrayList<>();
        // A POST through the other API with one parameter, dfp=abc, sent with async(true).
        new org.velreren.http.Request.Builder<String>().url("https://collector.example/v5/alt/act")
                .method(org.velreren.http.Request.Method.POST).addParam("dfp", "abc")
                .parser(new IResponseConverter<String>() {
                    @Override
                    public String convert(byte[] data, String charset) {
                        return ConvertUtils.bytesToString(data, charset);
                    }

                    @Override
                    public boolean isEmptyData(String result) {
                        // null and "" count as empty, so the collector's empty body ends in
                        // onErrorResponse.
                        return result == null || result.isEmpty();
                    }
                }).async(true).build(String.class).enqueue(new IHttpCallback<String>() {
                    @Override
                    public void onResponse(String response) {
                        got.add(response);
                    }

                    @Override
                    public void onErrorResponse(HttpException error) {
                        got.add(error);
                    }
                });
        MainLooper.idleUntil(() -> !got.isEmpty());

        // The collector answers with no body: empty data reaches the error path.
        assertTrue(got.get(0) instanceof HttpException);
        // The server keeps a record per request under a name; the last "pingback" record is this
        // request, holding its host under "_host" and its posted dfp parameter, which shows the
        // request reached the same server.
        List<Map<String, String>> kept = server.records("pingback");
        assertEquals("collector.example", kept.get(kept.size() - 1).get("_host"));
        assertEquals("abc", kept.get(kept.size() - 1).get("dfp"));
    }
}
