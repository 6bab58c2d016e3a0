package org.velreren.net;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.velreren.net.callback.Listener;
import org.velreren.net.convert.ResponseConverter;
import org.velreren.net.error.NetworkError;

import java.util.Map;

import standin.server.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class RequestTest {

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
    static class Result<T> implements Listener<T> {
        T response;
        NetworkError error;
        Thread thread;

        @Override
        public void onResponse(T response) {
            this.response = response;
            thread = Thread.currentThread();
        }

        @Override
        public void onErrorResponse(NetworkError error) {
            this.error = error;
            thread = Thread.currentThread();
        }

        Result<T> await() throws InterruptedException {
            for (int i = 0; i < 500 && thread == null; i++) {
                shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(10);
            }
            assertSame(Looper.getMainLooper().getThread(), thread);
            return this;
        }
    }

    @Test
    public void postToNamedHostReachesStandInAndParsedResultArrivesOnMainLooper() throws Exception {
        Request<String> request = new Request.RequestBuilder<String>().url("http://msg.example/v5/alt/act")
                .method(Request.HttpMethod.POST).addParam("t", "20").addParam("rpage", "首页")
                .parser(new ResponseConverter() {
                    @Override
                    public Object convert(byte[] data, String charset) {
                        return "parsed " + data.length;
                    }

                    @Override
                    public boolean isSuccessData(Object data) {
                        return true;
                    }
                }).build(String.class);
        Result<String> result = new Result<>();
        request.sendRequest(result);

        assertEquals("parsed 0", result.await().response);
        Map<String, String> kept = server.records("pingback").get(server.records("pingback").size() - 1);
        assertEquals("msg.example", kept.get("_host"));
        assertEquals("首页", kept.get("rpage"));
    }

    @Test
    public void failuresReachTheErrorPath() throws Exception {
        // HTTP error status: the response comes with the error.
        Result<String> missing = new Result<>();
        new Request.RequestBuilder<String>().url("http://msg.example/no/such/path").build(String.class).sendRequest(missing);
        assertEquals(404, missing.await().error.networkResponse.statusCode);

        // A body the parser refuses.
        Result<Object> refused = new Result<>();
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
        Hosts.setAddress("127.0.0.1:1");
        try {
            Result<String> down = new Result<>();
            new Request.RequestBuilder<String>().url("http://stats.example/v5/mbd/act").build(String.class).sendRequest(down);
            assertNull(down.await().error.networkResponse);
        } finally {
            Hosts.setAddress("127.0.0.1:" + server.port());
        }
    }
}
