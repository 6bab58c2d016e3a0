/*
 * Extends LoginBridge and overrides a set of its methods, each with a body that does nothing.
 * Calls that pass in a WebView, an Activity, JSON data, a function name, an action string or an
 * int type cause no side effect here. The two overrides that return a String, f() and a(Context),
 * return null. Any behaviour a caller does see comes from LoginBridge members this class does not
 * override.
 */
package com.velreren.papaqi.login.webview;

import android.app.Activity;
import android.content.Context;
import android.webkit.WebView;

import org.json.JSONObject;

public class LoginWebView extends org.velreren.basecore.widget.commonwebview.LoginBridge {
    @Override
    public void a(Context context, String id, com.iqiyi.f.b.LoginDataCallback loginDataCallback) {

    }

    @Override
    public void a(WebView webView, Activity activity) {

    }

    @Override
    protected void a(JSONObject jsondata) {

    }

    @Override
    public void g() {

    }

    @Override
    public String f() {
        // Always null, so any caller using this result must accept null.
        return null;
    }

    @Override
    protected void a() {

    }

    @Override
    protected void b() {

    }

    @Override
    protected void b(JSONObject jsondata) {

    }

    @Override
    protected void c(JSONObject jsondata) {

    }

    @Override
    protected void d(JSONObject jsondata) {

    }

    @Override
    public void q(JSONObject jsondata) {

    }

    @Override
    public void r(JSONObject jsondata) {

    }

    @Override
    public void s(JSONObject jsondata) {

    }

    @Override
    public void h() {

    }

    @Override
    public void i() {

    }

    @Override
    protected void e(JSONObject jsondata) {

    }

    @Override
    protected void a(String fuctionName) {

    }

    @Override
    protected void b(String fuctionName) {

    }

    @Override
    protected void f(JSONObject jsondata) {

    }

    @Override
    protected void g(JSONObject jsondata) {

    }

    @Override
    protected void h(JSONObject jsondata) {

    }

    @Override
    protected void i(JSONObject jsondata) {

    }

    @Override
    protected void j(JSONObject jsondata) {

    }

    @Override
    protected void a(JSONObject jsondata, JSONObject loginInfo) {

    }

    @Override
    public void j() {

    }

    @Override
    public String a(Context context) {
        // Returns null for every context, including a null one.
        return null;
    }

    @Override
    protected void c(String action) {

    }

    @Override
    protected void d(String action) {

    }

    @Override
    protected void e(String action) {

    }

    @Override
    public void t(JSONObject jsonData) {
    }

    @Override
    public void u(JSONObject jsonData) {
    }

    @Override
    public void v(JSONObject jsonData) {
    }

    @Override
    public void w(JSONObject jsonData) {
    }

    @Override
    protected void c() {
    }

    @Override
    protected void a(int type) {
    }

    @Override
    protected void d() {
    }

    @Override
    protected void e() {
    }

    @Override
    public void k() {
    }

    @Override
    public void l() {
    }

    @Override
    protected void k(JSONObject jsondata) {
    }

    @Override
    protected void l(JSONObject jsondata) {
    }

    @Override
    protected void m(JSONObject jsondata) {
    }

    @Override
    protected void n(JSONObject jsondata) {
    }

    @Override
    protected void o(JSONObject jsondata) {
    }

    @Override
    protected void p(JSONObject jsondata) {
    }
}
