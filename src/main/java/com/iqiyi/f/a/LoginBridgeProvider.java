/*
 * Factory interface: each call to createLoginBridge hands back a bridge object.
 */
package com.iqiyi.f.a;

/**
 * Makes the login bridge of each common web view.
 */
public interface LoginBridgeProvider {
    org.velreren.basecore.widget.commonwebview.LoginBridge createLoginBridge();
}
