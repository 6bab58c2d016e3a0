package com.iqiyi.f.b;

/**
 * Receives the login data a login bridge fetches for a page.
 */
public interface LoginDataCallback {
}
