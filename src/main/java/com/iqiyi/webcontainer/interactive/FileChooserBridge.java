/*
 * Exposes a file chooser to page JavaScript, gated by a state that can be set once. A state of 0
 * means unset; the first setState call fixes the value, and isSupport reports whether it is AV.
 * openCustomFileChooser asks the listener to open a chooser only when the state did not end up as
 * AV.
 */
package com.iqiyi.webcontainer.interactive;

import android.webkit.JavascriptInterface;

/**
 * FileChooserBridge provides a simple interface to trigger 
 * unified File Chooser for a nice 'input file' experience by 
 * javascript.
 */
public class FileChooserBridge {
    /**
     * Starts at 0 and, once set, keeps AV or NA for the life of the object.
     */
    private int state;
    private final Object lock;
	private FileChooserListener listener;

    // state value
    private static final int AV = 1; // available
    private static final int NA = -1; // not available

    public FileChooserBridge(FileChooserListener listener) {
        this.state = 0;
        this.lock = new Object();
        this.listener = null;
        this.listener = listener;
    }

    public void setState(int state) {
        synchronized (lock) {
            // only the first state set is kept
            if(getState() == 0) {
                this.state = state;
            }
        }
    }

    public int getState() {
        return this.state;
    }

    /**
     * Check support for file chooser.
     */
    @JavascriptInterface
    public boolean isSupport() {
        return getState() == AV;
    }

    /**
     * Open file chooser.
     */
    @JavascriptInterface
    public void openCustomFileChooser() {
        // Defaults to images with no capture hint.
        openCustomFileChooser("image/*", null);
    }

    /**
     * Open file chooser.
     */
    @JavascriptInterface
    public void openCustomFileChooser(String acceptType, String capture) {
        // Trace: a state of 0 becomes NA, isSupport is false, and the listener is called. If AV
        // was set earlier, it stays AV and nothing opens.
        setState(NA);
        if(!isSupport()) {
            if(listener != null) {
                listener.onOpenFileChooser(acceptType, capture);
            }
        }
    }
}
