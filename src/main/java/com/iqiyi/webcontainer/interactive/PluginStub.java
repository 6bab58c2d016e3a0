package com.iqiyi.webcontainer.interactive;

/**
 * Opens the file chooser a page asked for through FileChooserBridge.
 */
public interface PluginStub {
    void onOpenFileChooser(String acceptType, String capture);
}
