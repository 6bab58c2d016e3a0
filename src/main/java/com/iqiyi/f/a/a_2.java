package com.iqiyi.f.a;

/**
 * Makes the login bridge of each common web view.
 */
public interface a_2 {
    org.velreren.basecore.widget.commonwebview.LoginBridge a();
}
