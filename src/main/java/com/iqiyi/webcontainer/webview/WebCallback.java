/*
 * Sends one bridge call's answer back into the page as a script run on the panel. Each instance is
 * tied to one panel and one call handle when it is made.
 */
package com.iqiyi.webcontainer.webview;

import org.json.JSONObject;

import java.util.Map;

/**
 * Answers one JS bridge call: the page's callback with that call's handle gets
 * {"result":1|0,"data":{...}}.
 */
public class WebCallback {

    private final QYWebviewCorePanel panel;
    private final String handle;

    WebCallback(QYWebviewCorePanel panel, String handle) {
        this.panel = panel;
        this.handle = handle;
    }

    public void respond(Map<String, String> data, boolean success) {
        JSONObject answer = new JSONObject();
        try {
            answer.put("result", success ? 1 : 0);
            answer.put("data", new JSONObject(data));
        } catch (Exception ignored) {
            // the keys are fixed and the values strings
        }
        // JSONObject.quote turns the handle into an escaped JavaScript string literal. The leading
        // window.QYJsBridge&& test makes the script do nothing on a page without the bridge.
        // Example: handle h1 with success gives
        // QYJsBridge.callback("h1",{"result":1,"data":{...}}).
        panel.evaluateJs("window.QYJsBridge&&QYJsBridge.callback(" + JSONObject.quote(handle) + "," + answer + ")");
    }
}
