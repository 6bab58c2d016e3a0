/*
 * Groups the callback interfaces that CommonWebView accepts; CloseHook, given with setCloseHook,
 * is the only one.
 */
package org.velreren.basecore.widget.commonwebview;

/**
 * Hooks of the common web view (CommonWebView).
 */
public class CommonWebViewHooks {

    /**
     * Asked before the common web view closes its activity: onClose(true); true when it handled the
     * close itself.
     */
    public interface CloseHook {
        boolean onClose(boolean result);
    }
}
