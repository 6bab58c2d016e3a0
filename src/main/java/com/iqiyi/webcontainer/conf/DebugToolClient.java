/*
 * Connects the web container to a remote debugging tool over a WebSocket and exchanges JSON
 * messages with it. connect creates the socket on the shared singleton; onOpen marks it connected
 * and sends a register message carrying the token. Each incoming command is dispatched by its
 * "type" to a MessageHandler added through registerHandler, and the string the handler returns
 * goes back through sendResult. Console output, native callbacks and page info go out through
 * sendAction, numbered from a running counter. Closing the socket clears the connection state and
 * finishes the current container activity.
 */
package com.iqiyi.webcontainer.conf;

import android.app.Activity;
import android.text.TextUtils;
import android.util.Log;

import com.iqiyi.webcontainer.interactive.QYWebContainer;
import com.iqiyi.webcontainer.webview.QYWebviewCore;

import java.net.URI;
import java.net.URISyntaxException;
import java.util.HashMap;

import org.java_websocket.client.WebSocketClient;
import org.java_websocket.handshake.ServerHandshake;
import org.json.JSONException;
import org.json.JSONObject;

public class DebugToolClient {
    private static final String logTag = DebugToolClient.class.getName();

    /**
     * Set true only in onOpen and false only in onClose; connect checks it before building a new
     * client.
     */
    private boolean connected = false;

    private WebSocketClient socketClient;

    /**
     * Maps a message type to its handler; registering the same type again replaces the earlier
     * handler.
     */
    private HashMap<String, MessageHandler> handlers = new HashMap<>();

    private QYWebviewCore webViewCore;

    /**
     * Numbers the messages this client starts. The send methods pass the current value and then
     * bump it, and sendAction adds 1, so the first console message goes out with frame 100001 and
     * the next with 100002.
     */
    private int messageId = 100000;

    /**
     * Announces this device to the server with the token, using frame 0 and transparent 1, whereas
     * results and actions use transparent 0.
     */
    private void sendRegister(String token) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("frame", 0);
            jsonObject.put("transparent", 1);
            jsonObject.put("device", 1);
            JSONObject registerData = new JSONObject();
            registerData.put("type", "register");
            registerData.put("token", token);
            jsonObject.put("action", registerData);
        } catch (JSONException e) {
            Log.e(logTag, "error json parsing", e);
        }

        String stringValue = jsonObject.toString();
        Log.e(logTag, "send: " + stringValue);
        socketClient.send(stringValue);
    }

    /**
     * Answers a server command. ret_frame echoes the command's frame and frame is one higher, so a
     * command with frame 7 gets a reply with frame 8 and ret_frame 7. If building the JSON fails,
     * nothing is sent.
     */
    private void sendResult(String result, int frame) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("frame", frame + 1);
            jsonObject.put("ret_frame", frame);
            JSONObject resultData = new JSONObject();
            resultData.put("result", result);
            resultData.put("success", true);
            resultData.put("action", "result");
            jsonObject.put("action", resultData);
            jsonObject.put("transparent", 0);
            jsonObject.put("device", 1);
        } catch (JSONException e) {
            Log.e(logTag, "format error result", e);
            return;
        }

        String stringValue = jsonObject.toString();
        Log.e(logTag, "send: " + stringValue);
        socketClient.send(stringValue);
    }

    /**
     * The action name and text sit in a nested "action" object, with no ret_frame. socketClient
     * must already exist, so connect has to have run first.
     */
    public void sendAction(String action, String info, int frame) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("frame", frame + 1);
            JSONObject resultData = new JSONObject();
            resultData.put("message", info);
            resultData.put("success", true);
            resultData.put("action", action);
            jsonObject.put("action", resultData);
            jsonObject.put("transparent", 0);
            jsonObject.put("device", 1);
        } catch (JSONException e) {
            Log.e(logTag, "format error result", e);
            return;
        }

        String stringValue = jsonObject.toString();
        Log.e(logTag, "send: " + stringValue);
        socketClient.send(stringValue);
    }

    public static class DebugMessage {
        int frame;
        String desc;
        String type;

    }

    public interface MessageHandler {
        public String handle(String message);
    }

    /**
     * A null handler or an empty type is ignored, so the map never holds a null or empty key.
     */
    public void registerHandler(String type, MessageHandler handler) {
        if (handler != null && !TextUtils.isEmpty(type)) {
            handlers.put(type, handler);
        }
    }

    public boolean isConnected() {
        return connected;
    }

    public void sendConsole(String info) {
        sendAction("console", info, messageId++);
    }

    public void sendNativeCallback(String info) {
        sendAction("nativeCallback", info, messageId++);
    }


    /**
     * The instance is created on first use of SingletonHolder, and class initialization makes that
     * thread-safe. connect works on the same SingletonHolder instance.
     */
    public static DebugToolClient getInstance() {
        return SingletonHolder.instance;
    }

    private static class SingletonHolder {
        private final static DebugToolClient instance = new DebugToolClient();
    }

    /**
     * The token is captured for onOpen. socketClient.connect() at the end starts the connection in
     * the background, so connected stays false until onOpen runs.
     */
    public static void connect(String serverWebsocketUri, final String token, QYWebviewCore core) {
        URI uri = null;
        try {
            uri = new URI(serverWebsocketUri);
        } catch (URISyntaxException e) {
            Log.e(logTag, "mal formed uri", e);
        }
        // run websocket
        if (!SingletonHolder.instance.connected) {
            SingletonHolder.instance.socketClient = new WebSocketClient(uri) {
                @Override
                public void onOpen(ServerHandshake handshakedata) {
                    Log.e(logTag, "debug tool connected!");
                    SingletonHolder.instance.connected = true;
                    // 发送注册信息
                    SingletonHolder.instance.sendRegister(token);
                }

                @Override
                public void onMessage(String message) {
                    Log.e(logTag, message);
                    DebugMessage debugMessage = new DebugMessage();

                    // The test is a plain substring search on the raw text, done before any
                    // parsing.
                    if (message.contains("ret_frame")) {
                        // result callback, just ignore
                        return;
                    } else {
                        try {
                            // "frame" and "type" are required and "desc" is optional. If parsing
                            // fails, type stays null, and since registerHandler never stores such
                            // a key, no handler matches and the message is dropped.
                            JSONObject jsonObject = new JSONObject(message);
                            debugMessage.frame = jsonObject.getInt("frame");
                            debugMessage.desc = jsonObject.optString("desc");
                            debugMessage.type = jsonObject.getString("type");
                        } catch (JSONException e) {
                            Log.e(logTag, "server json format error", e);
                        }

                        if (SingletonHolder.instance.handlers.containsKey(debugMessage.type)) {
                            // The handler receives the whole raw message rather than the parsed
                            // fields. Its return value is sent back tagged with the command's
                            // frame.
                            String res = SingletonHolder.instance.handlers.get(debugMessage.type).handle(message);
                            SingletonHolder.instance.sendResult(res, debugMessage.frame);
                        }
                    }
                }

                @Override
                public void onClose(int code, String reason, boolean remote) {
                    Log.e(logTag, "debug tool closed!");
                    // Clearing the flag lets the next connect call build a fresh client.
                    SingletonHolder.instance.connected = false;
                    SingletonHolder.instance.webViewCore = null;

                    // force close activity
                    Activity activity = QYWebContainer.getCurrentActivity();
                    if (activity != null) {
                        activity.finish();
                    }

                }

                @Override
                public void onError(Exception ex) {
                    Log.e(logTag, ex.getMessage());
                }
            };
            SingletonHolder.instance.socketClient.connect();
        }
    }

    public void sendWebPageInfo(String urlContent) {
        sendAction("webPageInfo", urlContent, messageId++);
    }
}
