/*
 * Runs one in-memory HTTP server on the loopback address at a port the system picks, and routes
 * each request by its exact path to a registered handler. Unknown paths get 404, and a handler
 * that throws gets 500 with the exception text. start() registers the endpoints before the server
 * starts and then points Hosts at the port; stop() clears Hosts, stops the server and closes the
 * parts added by addPart. All handlers share the named record lists and the id counter.
 */
package standin.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.velreren.net.Hosts;

import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicLong;

/**
 * Stand-in for the app's servers (msg.example, fingerprint.example, ApiUrls.baseUrl ...), which
 * can't be had here: one plain-Java HTTP server, in memory, on 127.0.0.1 at a free port. start()
 * points the app's host setting (org.velreren.net.Hosts) at it; the host the code named comes in
 * X-Forwarded-Host. Its endpoints are listed in {@link Endpoints}; each keeps what it is sent in
 * this server's records, so what is posted can be read back.
 */
public final class StandInServer {

    /**
     * Answers one call to an endpoint.
     */
    public interface Handler {
        Response handle(Call call) throws Exception;
    }

    private final HttpServer http;
    private final Map<String, Handler> endpoints = new ConcurrentHashMap<>();
    private final Map<String, List<Map<String, String>>> records = new ConcurrentHashMap<>();
    /**
     * The counter starts at 1000 and nextId increments before returning, so the first id handed
     * out is 1001.
     */
    private final AtomicLong ids = new AtomicLong(1000);
    private final List<Closeable> parts = new CopyOnWriteArrayList<>();

    private StandInServer() throws IOException {
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        http.createContext("/", this::serve);
    }

    /**
     * Starts a server with every endpoint of {@link Endpoints} and points the host setting at it.
     */
    public static StandInServer start() throws IOException {
        StandInServer server = new StandInServer();
        Endpoints.register(server);
        server.http.start();
        Hosts.setAddress("127.0.0.1:" + server.port());
        return server;
    }

    public void stop() {
        Hosts.setAddress(null);
        http.stop(0);
        for (Closeable part : parts) {
            try {
                part.close();
            } catch (IOException ignored) {
                // stopping anyway
            }
        }
    }

    /**
     * Keeps a part that runs beside the HTTP server (a socket endpoint): part(type) finds it,
     * stop() closes it.
     */
    <T extends Closeable> T addPart(T part) {
        parts.add(part);
        return part;
    }

    public <T extends Closeable> T part(Class<T> type) {
        for (Closeable part : parts) {
            if (type.isInstance(part)) return type.cast(part);
        }
        return null;
    }

    public int port() {
        return http.getAddress().getPort();
    }

    /**
     * Answers path (any method, any host) with handler.
     */
    public StandInServer on(String path, Handler handler) {
        endpoints.put(path, handler);
        return this;
    }

    /**
     * The records kept under name, in the order they came.
     */
    public List<Map<String, String>> records(String name) {
        return records.computeIfAbsent(name, k -> Collections.synchronizedList(new ArrayList<>()));
    }

    public long nextId() {
        return ids.incrementAndGet();
    }

    private void serve(HttpExchange exchange) throws IOException {
        Response response;
        try {
            Handler handler = endpoints.get(exchange.getRequestURI().getPath());
            response = handler == null ? Response.status(404, "no endpoint " + exchange.getRequestURI().getPath())
                    : handler.handle(new Call(this, exchange));
        } catch (Exception e) {
            response = Response.status(500, String.valueOf(e));
        }
        byte[] body = response.data != null ? response.data : response.body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", response.contentType);
        // An empty body is sent with length -1, which HttpServer takes to mean no response body at
        // all.
        exchange.sendResponseHeaders(response.status, body.length == 0 ? -1 : body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    /**
     * One request as the server got it: query and form params merged into params.
     */
    public static final class Call {
        public final StandInServer server;
        public final String method;
        public final String host;
        public final String path;
        public final Map<String, String> params = new LinkedHashMap<>();
        public final String body;

        Call(StandInServer server, HttpExchange exchange) throws IOException {
            this.server = server;
            method = exchange.getRequestMethod();
            String forwarded = exchange.getRequestHeaders().getFirst("X-Forwarded-Host");
            host = forwarded != null ? forwarded : exchange.getRequestHeaders().getFirst("Host");
            path = exchange.getRequestURI().getPath();
            decode(exchange.getRequestURI().getRawQuery());
            try (InputStream in = exchange.getRequestBody()) {
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                in.transferTo(out);
                body = out.toString(StandardCharsets.UTF_8);
            }
            String type = exchange.getRequestHeaders().getFirst("Content-Type");
            if (type != null && type.startsWith("application/x-www-form-urlencoded")) {
                decode(body);
            }
        }

        private void decode(String form) {
            if (form == null || form.isEmpty()) {
                return;
            }
            for (String pair : form.split("&")) {
                int eq = pair.indexOf('=');
                String key = eq < 0 ? pair : pair.substring(0, eq);
                if (!key.isEmpty()) {
                    params.put(URLDecoder.decode(key, StandardCharsets.UTF_8),
                            eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
                }
            }
        }
    }

    /**
     * What an endpoint answers.
     */
    public static final class Response {
        public final int status;
        public final String contentType;
        public final String body;
        /** A binary body, sent in place of body. */
        public byte[] data;

        public Response(int status, String contentType, String body) {
            this.status = status;
            this.contentType = contentType;
            this.body = body;
        }

        public static Response json(Object json) {
            return new Response(200, "application/json; charset=utf-8", String.valueOf(json));
        }

        public static Response text(String text) {
            return new Response(200, "text/plain; charset=utf-8", text);
        }

        public static Response bytes(String contentType, byte[] data) {
            Response response = new Response(200, contentType, "");
            response.data = data;
            return response;
        }

        public static Response status(int status, String text) {
            return new Response(status, "text/plain; charset=utf-8", text);
        }
    }
}
