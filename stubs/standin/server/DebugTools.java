package standin.server;

import org.java_websocket.WebSocket;
import org.java_websocket.handshake.ClientHandshake;
import org.java_websocket.server.WebSocketServer;
import org.json.JSONObject;

import java.io.Closeable;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/**
 * Stand-in for the web debug tools' server: a WebSocket endpoint (ws://127.0.0.1:port/) where an
 * app registers with its token (frame 0, action type "register") and gets commands
 * {"frame":n,"type":..,"message":..}; every frame the apps send is kept in records("debug")
 * ("frame" holds the JSON text).
 */
public final class DebugTools extends WebSocketServer implements Closeable {

    private final StandInServer server;
    private final Map<String, WebSocket> devices = new ConcurrentHashMap<>();
    private final CountDownLatch started = new CountDownLatch(1);

    private DebugTools(StandInServer server) {
        super(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0));
        this.server = server;
    }

    static DebugTools start(StandInServer server) {
        DebugTools tools = server.addPart(new DebugTools(server));
        tools.setReuseAddr(true);
        tools.start();
        try {
            tools.started.await(10, TimeUnit.SECONDS);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        return tools;
    }

    public String uri() {
        return "ws://127.0.0.1:" + getPort() + "/";
    }

    /**
     * Sends a command to the app registered with token; answers its frame number, or -1 when no
     * app is registered with it.
     */
    public long command(String token, String type, String message) throws Exception {
        WebSocket device = devices.get(token);
        if (device == null) {
            return -1;
        }
        long frame = server.nextId();
        device.send(new JSONObject().put("frame", frame).put("type", type).put("message", message).toString());
        return frame;
    }

    @Override
    public void onStart() {
        started.countDown();
    }

    @Override
    public void onOpen(WebSocket conn, ClientHandshake handshake) {
    }

    @Override
    public void onMessage(WebSocket conn, String message) {
        server.records("debug").add(Map.of("frame", message));
        try {
            JSONObject action = new JSONObject(message).optJSONObject("action");
            if (action != null && "register".equals(action.optString("type"))) {
                devices.put(action.optString("token"), conn);
            }
        } catch (Exception ignored) {
            // kept as sent
        }
    }

    @Override
    public void onClose(WebSocket conn, int code, String reason, boolean remote) {
        devices.values().remove(conn);
    }

    @Override
    public void onError(WebSocket conn, Exception ex) {
    }

    @Override
    public void close() {
        try {
            stop(1000);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }
}
