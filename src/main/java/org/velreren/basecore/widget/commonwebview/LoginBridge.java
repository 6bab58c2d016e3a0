/*
 * Declares only abstract methods, with no fields and no shared logic, so all behaviour lives in a
 * subclass, and a concrete subclass must implement every overload. Many overloads share a letter
 * and differ only by their parameter lists: none, a String, an int, one or two JSONObjects, a
 * Context, or a WebView with an Activity. The public ones can be called from outside the package
 * hierarchy, while the protected ones are reachable only from subclasses and this package. In the
 * code shown, the only caller is CommonWebView's constructor, which calls a(WebView, Activity) on
 * the bridge it gets from the holder's provider.
 */
package org.velreren.basecore.widget.commonwebview;

import android.app.Activity;
import android.content.Context;
import android.webkit.WebView;

import org.json.JSONObject;

/**
 * The login bridge of the common web view: the hooks a login H5 page reaches. The app gives its
 * own through com.iqiyi.f.a.LoginBridgeHolder; the common web view attaches it to its web view with
 * a(WebView, Activity).
 */
public abstract class LoginBridge {

    public abstract void a(Context context, String id, com.iqiyi.f.b.LoginDataCallback loginDataCallback);

    /**
     * CommonWebView calls this once per instance, passing its panel's web view and its activity,
     * and only when a provider is registered.
     */
    public abstract void a(WebView webView, Activity activity);

    public abstract String a(Context context);

    public abstract String f();

    public abstract void g();

    public abstract void h();

    public abstract void i();

    public abstract void j();

    public abstract void k();

    public abstract void l();

    public abstract void q(JSONObject jsondata);

    public abstract void r(JSONObject jsondata);

    public abstract void s(JSONObject jsondata);

    public abstract void t(JSONObject jsonData);

    public abstract void u(JSONObject jsonData);

    public abstract void v(JSONObject jsonData);

    public abstract void w(JSONObject jsonData);

    /**
     * The protected members below are called from nothing shown here; their use is left to the
     * subclass.
     */
    protected abstract void a();

    protected abstract void b();

    protected abstract void c();

    protected abstract void d();

    protected abstract void e();

    protected abstract void a(int type);

    protected abstract void a(String fuctionName);

    protected abstract void b(String fuctionName);

    protected abstract void c(String action);

    protected abstract void d(String action);

    protected abstract void e(String action);

    protected abstract void a(JSONObject jsondata);

    protected abstract void a(JSONObject jsondata, JSONObject loginInfo);

    protected abstract void b(JSONObject jsondata);

    protected abstract void c(JSONObject jsondata);

    protected abstract void d(JSONObject jsondata);

    protected abstract void e(JSONObject jsondata);

    protected abstract void f(JSONObject jsondata);

    protected abstract void g(JSONObject jsondata);

    protected abstract void h(JSONObject jsondata);

    protected abstract void i(JSONObject jsondata);

    protected abstract void j(JSONObject jsondata);

    protected abstract void k(JSONObject jsondata);

    protected abstract void l(JSONObject jsondata);

    protected abstract void m(JSONObject jsondata);

    protected abstract void n(JSONObject jsondata);

    protected abstract void o(JSONObject jsondata);

    protected abstract void p(JSONObject jsondata);
}
