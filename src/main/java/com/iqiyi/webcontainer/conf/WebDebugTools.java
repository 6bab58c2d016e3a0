/*
 * Registers command handlers on DebugToolClient, keyed by message type, plus one "debugDemo" call
 * on WebCallRegistry. Each DebugToolClient handler returns a fixed acknowledgment string at once
 * and posts the WebView work to the main looper. The returned string therefore never reflects the
 * outcome, and results that matter come back later through sendAction. Page-facing handlers look
 * up QYWebContainer.getCurrent() when the message arrives, so they act on whichever container is
 * current at that moment and answer "no container" when there is none. registerDebugHandlers must
 * run before messages arrive for these names to be handled.
 */
package com.iqiyi.webcontainer.conf;

import android.app.Activity;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.RequiresApi;
import android.text.TextUtils;
import android.util.Log;
import android.webkit.ValueCallback;
import android.webkit.WebView;

import com.iqiyi.webcontainer.interactive.QYWebContainer;
import com.iqiyi.webcontainer.webview.QYWebviewCore;
import com.iqiyi.webcontainer.webview.QYWebviewCorePanel;
import com.iqiyi.webcontainer.webview.WebCallRegistry;
import com.iqiyi.webcontainer.webview.WebCallback;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Random;

import org.json.JSONException;
import org.json.JSONObject;
import org.velreren.basecore.utils.ExceptionLogger;
import org.velreren.basecore.utils.JsonUtils;

public class WebDebugTools {

    public static void registerDebugHandlers() {
        DebugToolClient.getInstance().registerHandler("echo", new DebugToolClient.MessageHandler() {
            @Override
            public String handle(String message) {
                return "echo is " + message;
            }
        });
        DebugToolClient.getInstance().registerHandler("enableChromeDebug", new DebugToolClient.MessageHandler() {
            @Override
            public String handle(String message) {

                // The switch flips after the reply has already been sent, and the fixed reply
                // ignores the boolean that setChromeDebugEnabled returns.
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        DebugConfig.setChromeDebugEnabled(true);
                        Log.e(DebugToolClient.class.getName(), "QYWebRemoteDebug opened");
                    }
                });

                return "QYWebRemoteDebug opened";
            }
        });
        DebugToolClient.getInstance().registerHandler("executeJS", new DebugToolClient.MessageHandler() {
            @Override
            public String handle(final String message) {

                final QYWebContainer container = QYWebContainer.getCurrent();
                if (container == null) {
                    return "no container";
                }

                // The WebView is captured before posting, so the script runs in this view even if
                // another container becomes current before the runnable runs.
                final WebView webView = container.getWebViewCore();

                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @RequiresApi(Build.VERSION_CODES.KITKAT)
                    @Override
                    public void run() {
                        try {
                            // Expects JSON such as {"message":"1+1"}. A missing field gives an
                            // empty script, and text that is not JSON is only logged, so no
                            // console reply follows.
                            JSONObject msg = new JSONObject(message);
                            webView.evaluateJavascript(msg.optString("message"), new ValueCallback<String>() {
                                @Override
                                public void onReceiveValue(String value) {
                                    // evaluateJavascript hands back the result JSON-encoded. For
                                    // "1+1" the tool receives a "console" action with value 2, and
                                    // string results arrive wrapped in quotes.
                                    DebugToolClient.getInstance().sendAction("console", value, 0);
                                }
                            });
                        } catch (JSONException e) {
                            Log.e("Debug", "json error", e);
                        }
                    }
                });

                return "js executed";
            }
        });


        // Echoes every parameter from the page back to it, with an added "desc" entry.
        WebCallRegistry.getInstance().register("debugDemo", new WebCallRegistry.WebCallHandler() {
            @Override
            public void handle(Activity activity, QYWebviewCorePanel qyWebviewCorePanel, JSONObject params, WebCallback callback) {
                Log.v("debug tools", "called ");
                HashMap<String, String> map = new HashMap<>();
                try {
                    // If a JSONException stops the copy partway, the entries already copied are
                    // kept and the response is still sent.
                    for (Iterator it= params.keys(); it.hasNext();) {
                        String name = (String) it.next();
                        map.put(name, params.getString(name));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                map.put("desc", "echo 你的参数");

                callback.respond(map, true);
            }
        });

        // Same flow as executeJS, but the script's result is thrown away, so the tool gets no
        // console action.
        DebugToolClient.getInstance().registerHandler("executeNativeAPI", new DebugToolClient.MessageHandler() {
            @Override
            public String handle(final String message) {

                final QYWebContainer container = QYWebContainer.getCurrent();
                if (container == null) {
                    return "no container";
                }

                final WebView webView = container.getWebViewCore();

                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @RequiresApi(Build.VERSION_CODES.KITKAT)
                    @Override
                    public void run() {
                        try {
                            JSONObject msg = new JSONObject(message);
                            webView.evaluateJavascript(msg.optString("message"), new ValueCallback<String>() {
                                @Override
                                public void onReceiveValue(String value) {
                                    // the result is not used
                                }
                            });
                        } catch (JSONException e) {
                            Log.e("Debug", "json error", e);
                        }
                    }
                });

                return "js executed";
            }
        });

        DebugToolClient.getInstance().registerHandler("getHtml", new DebugToolClient.MessageHandler() {
            @Override
            public String handle(String message) {

                final QYWebContainer container = QYWebContainer.getCurrent();
                if (container == null) {
                    return "no container";
                }

                Handler handler = new Handler(Looper.getMainLooper());

                final QYWebviewCore webviewCore = container.getWebViewCore();

                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        // Only defines a global function. The second call below runs it, so these
                        // two evaluations must stay in this order. URI-encoding before btoa keeps
                        // non-Latin-1 body text from making btoa fail.
                        webviewCore.evaluateJavascript("var getHtmlToJavaWebView=function () {return window.btoa(encodeURIComponent(document.body.innerHTML))}",null);
                        webviewCore.evaluateJavascript("getHtmlToJavaWebView()", new ValueCallback<String>() {
                            @Override
                            public void onReceiveValue(String value) {
                                // The string result arrives JSON-quoted, so stripping the first
                                // and last characters removes the quotes: "\"abc\"" becomes abc.
                                DebugToolClient.getInstance().sendAction("getHtml", value.substring(1, value.length()-1), 0);
                            }
                        });
                    }
                });

                return "getHtml";
            }
        });

        DebugToolClient.getInstance().registerHandler("switchList", new DebugToolClient.MessageHandler() {
            @Override
            public String handle(final String message) {
                try {
                    // Expects {"message":"edit","name":...,"value":...} or {"message":"query"}.
                    // Any other "message" value does nothing and falls through to null.
                    final JSONObject msg = new JSONObject(message);
                    if (TextUtils.equals(msg.optString("message", ""), "edit")){
                        new Handler(Looper.getMainLooper()).post(new Runnable() {
                            @Override
                            public void run() {
                                // Any edit is saved as a preference first, including an edit to
                                // enableChromeDebug.
                                DebugConfig.saveSwitch(msg.optString("name"), msg.optString("value"));
                                // Both checks search the whole raw message, not the name and value
                                // fields.
                                // {"message":"edit","name":"enableChromeDebug","value":"true"}
                                // turns debugging on, and "true" anywhere in the message has the
                                // same effect.
                                if (message.contains("enableChromeDebug")) {
                                    if (message.contains("true")) {
                                        DebugConfig.setChromeDebugEnabled(true);
                                    } else {
                                        DebugConfig.setChromeDebugEnabled(false);
                                    }
                                }
                            }
                        });
                    }

                    if (TextUtils.equals(msg.optString("message", ""), "query")){
                        // Only a query gets a synchronous answer, the JSON array from
                        // getSwitchList.
                        return DebugConfig.getSwitchList();
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }

                // Reached for edit, for unknown actions and for JSON that does not parse.
                return null;
            }
        });

        // editJSSDKSwitch和上面的案例不是同一个功能，不要混淆了
        DebugToolClient.getInstance().registerHandler("editJSSDKSwitch", new DebugToolClient.MessageHandler() {
            @Override
            public String handle(final String message) {

                final QYWebContainer container = QYWebContainer.getCurrent();
                if (container == null) {
                    return "no container";
                }

                final WebView webView = container.getWebViewCore();

                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @RequiresApi(Build.VERSION_CODES.KITKAT)
                    @Override
                    public void run() {
                        try {
                            // {"name":"f","value":"{\"a\":1}"} becomes
                            // {"func":"f","callback_handle":<5000–9999>,"arguments":{"a":1}}, with
                            // key order left to JSONObject.
                            String func = buildNativeCallParams(new JSONObject(message)).toString();
                            // The JSON text is placed inside single quotes as a JavaScript string
                            // literal, so the page-side invoke receives it as one string argument.
                            func = "window.__$$$_native_call_.invoke('" + func + "');";
                            webView.evaluateJavascript(func, new ValueCallback<String>() {
                                @Override
                                public void onReceiveValue(String value) {
                                    // the result is not used
                                }
                            });
                        } catch (JSONException e) {
                            Log.e("Debug", "json error", e);
                        }
                    }
                });

                return "js executed";
            }
        });
    }

    /**
     * A null input, or a "value" that does not parse as a JSON object, produces an empty object.
     * In the second case the exception is logged first.
     */
    public static JSONObject buildNativeCallParams(JSONObject params) {
        if (params == null) {
            return new JSONObject();
        }
        try {
            // callback_handle is random in 5000–9999 and is not kept anywhere here, so no callback
            // is matched back.
            return JsonUtils.createJSONObject(Arrays.asList("func", "callback_handle", "arguments"),
                    Arrays.asList(JsonUtils.readString(params, "name"), new Random().nextInt(5000) + 5000, new JSONObject(JsonUtils.readString(params, "value"))));
        } catch (JSONException e) {
            ExceptionLogger.log(e);
            return new JSONObject();
        }
    }

}
