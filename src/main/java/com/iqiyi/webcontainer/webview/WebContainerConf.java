package com.iqiyi.webcontainer.webview;

/**
 * The panel's own settings, handed to container plugins with the container's configuration.
 */
public class WebContainerConf {
    /**
     * Keep JavaScript timers running while the page is paused (the page works in the background).
     */
    public boolean keepTimersOnPause;
}
