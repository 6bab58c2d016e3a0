/*
 * Callbacks that report a container's load progress and URL changes, each passing the container
 * that raised it.
 */
package com.iqiyi.webcontainer.interactive;

public interface ContainerListener {
    void onProgressChanged(QYWebContainer container, int newProgress);
    void onUrlChanged(QYWebContainer container, String url);
}
