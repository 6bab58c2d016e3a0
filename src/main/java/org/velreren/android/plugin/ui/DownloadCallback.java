/*
 * Has a single method, so a lambda or an anonymous class can answer the dialog.
 */
package org.velreren.android.plugin.ui;

/**
 * Told which button of the uninstall / cancel-download confirmation was pressed: 100 confirm,
 * 101 cancel.
 */
public interface DownloadCallback {

    void onAction(int flag);
}
