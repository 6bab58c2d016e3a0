package com.iqiyi.webcontainer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AdapterView;

import com.iqiyi.webcontainer.conf.DebugToolClient;
import com.iqiyi.webcontainer.interactive.QYWebContainer;
import com.iqiyi.webcontainer.webview.QYWebviewCore;
import com.velreren.papaqi.login.webview.CommonWebViewNewActivity;
import com.velreren.papaqi.share.ui.dialog.ShareItem;

import org.json.JSONObject;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.velreren.video.router.router.ActivityRouter;

import java.io.InputStream;
import java.lang.reflect.Method;
import java.nio.charset.StandardCharsets;
import java.util.Map;

import standin.server.DebugTools;
import standin.server.MainLooper;
import standin.server.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class WebContainerTest {

    /**
     * A page on the host the container answers native calls for; the cserver.example pages serve
     * as a host off that list.
     */
    private static final String BRIDGE_PAGE = "http://www.iqiyi.com/h5/index.html";
    /**
     * Shared by every test in the class, so its records build up across tests.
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

    /** Opens route from a started activity and starts the activity it names. */
    private static Activity open(String route) throws Exception {
        // A bare activity gives the router a context to start from; the shadow records the intent
        // instead of launching it.
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        ActivityRouter.getInstance().start(from, route);
        Intent intent = shadowOf(from).getNextStartedActivity();
        // The target class comes from the component the router set, so the real activity is built
        // with the router's intent and extras.
        Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    private static QYWebviewCore core(View view) {
        if (view instanceof QYWebviewCore) {
            return (QYWebviewCore) view;
        }
        // Depth-first: the loop only runs for view groups and returns the first QYWebviewCore
        // found, or null when the tree has none.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            QYWebviewCore found = core(((ViewGroup) view).getChildAt(i));
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** What the web view gets for url, as its engine asks the page's client. */
    private static String fetch(WebView web, String url) throws Exception {
        // Asks the client set on the web view for the response, as the engine would, and reads the
        // whole body as UTF-8.
        WebResourceResponse response = shadowOf(web).getWebViewClient().shouldInterceptRequest(web, url);
        try (InputStream in = response.getData()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    private static void callNative(WebView web, String json) throws Exception {
        Object bridge = shadowOf(web).getJavascriptInterface("__$$$_native_call_");
        // getMethod only finds public methods, and setAccessible lets the call go through even if
        // the bridge's class is not public.
        Method invoke = bridge.getClass().getMethod("invoke", String.class);
        invoke.setAccessible(true);
        invoke.invoke(bridge, json);
        // The handler answers by evaluating JavaScript, so the wait ends once some script has been
        // evaluated on this web view.
        MainLooper.idleUntil(() -> shadowOf(web).getLastEvaluatedJavascript() != null);
    }

    @Test
    public void bothRoutesOpenTheirActivityWhichLoadsItsPageFromTheServer() throws Exception {
        Activity common = open("iqiyi://router/common_webview_new?url=" + Uri.encode("http://cserver.example/mobile/app.html"));
        assertTrue(common instanceof CommonWebViewNewActivity);
        QYWebviewCore web = core(common.getWindow().getDecorView());
        String loaded = shadowOf(web).getLastLoadedUrl();
        // The common activity appends the device id as a query string to the URL it was given.
        assertTrue(loaded, loaded.startsWith("http://cserver.example/mobile/app.html?deviceId="));
        assertTrue(fetch(web, loaded).contains("Page /mobile/app.html of cserver.example"));
        // The server records the platform the request reported.
        assertEquals("GPhone", server.records("web").get(0).get("platform"));

        Activity container = open("iqiyi://router/qy_web_container?url=" + Uri.encode(BRIDGE_PAGE));
        assertTrue(container instanceof QYWebContainer);
        web = ((QYWebContainer) container).getWebViewCore();
        // The container loads the bridge page unchanged, with no device id appended.
        assertEquals(BRIDGE_PAGE, shadowOf(web).getLastLoadedUrl());
        assertTrue(fetch(web, BRIDGE_PAGE).contains("Page /h5/index.html of www.iqiyi.com"));
    }

    @Test
    public void pageBridgeCallReachesItsHandlerAndIsAnswered() throws Exception {
        QYWebContainer container = (QYWebContainer) open("iqiyi://router/qy_web_container?url=" + Uri.encode(BRIDGE_PAGE));
        WebView web = container.getWebViewCore();
        String script = fetch(web, "http://statics-web.iqiyi.com/common/jssdk/iqiyiJsBridge.js");
        // The bridge script comes through the same interception, with its version placeholder
        // already filled in.
        assertTrue(script.contains("window.QYJsBridge") && !script.contains("{{{APP_VER}}}"));

        callNative(web, "{\"func\":\"debugDemo\",\"callback_handle\":\"3\",\"arguments\":{\"name\":\"web\"}}");

        String answer = shadowOf(web).getLastEvaluatedJavascript();
        assertTrue(answer, answer.startsWith("window.QYJsBridge&&QYJsBridge.callback(\"3\","));
        // Takes everything from the first comma to the last character, which drops the handle and
        // the closing parenthesis: callback("3",{"result":1,...}) yields {"result":1,...}; the
        // first comma is the one after the handle, since "3" has none.
        JSONObject result = new JSONObject(answer.substring(answer.indexOf(",") + 1, answer.length() - 1));
        assertEquals(1, result.getInt("result"));
        assertEquals("web", result.getJSONObject("data").getString("name"));
    }

    @Test
    public void linksAndCallsOutsideTheAllowListsAreRefused() throws Exception {
        QYWebContainer container = (QYWebContainer) open("iqiyi://router/qy_web_container?url=" + Uri.encode(BRIDGE_PAGE));
        WebView web = container.getWebViewCore();
        WebViewClient client = shadowOf(web).getWebViewClient();
        // True means the client took the URL itself, and no activity was started for the market
        // link; false for the on-list page lets the web view load it.
        assertTrue(client.shouldOverrideUrlLoading(web, "market://details?id=any.app"));
        assertNull(shadowOf(container).getNextStartedActivity());
        assertFalse(client.shouldOverrideUrlLoading(web, "http://www.iqiyi.com/h5/next.html"));

        // A page of a host off the list gets no native calls.
        Activity common = open("iqiyi://router/common_webview_new?url=" + Uri.encode("http://cserver.example/mobile/app.html"));
        WebView other = core(common.getWindow().getDecorView());
        callNative(other, "{\"func\":\"debugDemo\",\"callback_handle\":\"4\",\"arguments\":{}}");
        // A refused call still gets an answer, with result 0.
        assertTrue(shadowOf(other).getLastEvaluatedJavascript().contains("\"result\":0"));
    }

    @Test
    public void aPagesShareOpensTheAppsShareGridWhichCopiesItsLink() throws Exception {
        Activity common = open("iqiyi://router/common_webview_new?url=" + Uri.encode("http://cserver.example/mobile/app.html"));
        WebView web = core(common.getWindow().getDecorView());
        String page = shadowOf(web).getLastLoadedUrl();
        common.findViewById(org.velreren.webview.R.id.web_nav_share).performClick();
        // The share button asks the page for an image through evaluateJavascript; the test answers
        // that callback with a JSON-quoted URL, which opens the share dialog.
        shadowOf(web).getLastEvaluatedJavascriptCallback().onReceiveValue("\"http://cserver.example/logo.png\"");
        AdapterView<?> platforms = ShadowDialog.getLatestDialog().findViewById(com.velreren.papaqi.R.id.ppq_gv_share);
        for (int i = 0; i < platforms.getAdapter().getCount(); i++) {
            if (((ShareItem) platforms.getAdapter().getItem(i)).type.equals("copylink")) {
                // No item view is passed; the click handler only needs the position to pick the
                // copylink item.
                platforms.performItemClick(null, i, i);
            }
        }
        String link = ((ClipboardManager) common.getSystemService(Context.CLIPBOARD_SERVICE)).getPrimaryClip().getItemAt(0).getText().toString();
        assertTrue(link, link.startsWith(page + "&p1="));
        // The page URL already has a query, so the share parameters are added with '&' and the
        // copied link keeps a single '?'.
        assertEquals(link.indexOf('?'), link.lastIndexOf('?'));
    }

    @Test
    public void debugClientExchangesFramesWithTheServer() throws Exception {
        QYWebContainer container = (QYWebContainer) open("iqiyi://router/qy_web_container?url=" + Uri.encode(BRIDGE_PAGE));
        // Connects under the token "device-1" with the container's web view, and the first frame
        // the server records is the registration carrying that token.
        DebugToolClient.connect(server.part(DebugTools.class).uri(), "device-1", container.getWebViewCore());
        MainLooper.idleUntil(() -> DebugToolClient.getInstance().isConnected() && !server.records("debug").isEmpty());
        JSONObject register = new JSONObject(server.records("debug").get(0).get("frame"));
        assertEquals("device-1", register.getJSONObject("action").getString("token"));

        long frame = server.part(DebugTools.class).command("device-1", "echo", "hello");
        MainLooper.idleUntil(() -> server.records("debug").size() > 1);
        JSONObject reply = new JSONObject(server.records("debug").get(1).get("frame"));
        assertEquals(frame, reply.getLong("ret_frame"));
        // The reply points back to the command's frame and takes the next number itself.
        assertEquals(frame + 1, reply.getLong("frame"));
        assertTrue(reply.getJSONObject("action").getString("result").contains("hello"));
        assertNotNull(QYWebContainer.getCurrent());
    }
}
