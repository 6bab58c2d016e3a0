/*
 * Implemented by the panel's ChromeClient, which starts a content picker for the given MIME type.
 */
package com.iqiyi.webcontainer.interactive;

/**
 * Opens the file chooser a page asked for through FileChooserBridge.
 */
public interface FileChooserListener {
    void onOpenFileChooser(String acceptType, String capture);
}
