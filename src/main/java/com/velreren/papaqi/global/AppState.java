/*
 * Shares three UI flags through volatile statics, so a write on one thread is seen by reads on any
 * other thread without locking.
 */
package com.velreren.papaqi.global;

/**
 * What the screens tell each other: whether a share sheet is hidden, whether the last one built
 * offers WeChat Moments, and whether the comment panel is closed.
 */
public final class AppState {

    public static volatile boolean shareDialogHidden = true;

    public static volatile boolean wechatMomentsSupported;

    public static volatile boolean commentPanelClosed = true;

    private AppState() {
    }
}
