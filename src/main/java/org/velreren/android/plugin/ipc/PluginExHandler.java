/*
 * Base for handlers that answer or dispatch PluginExBean requests, accepting only codes 1, 2 and 3
 * as valid.
 */
package org.velreren.android.plugin.ipc;

import org.velreren.video.module.plugin.exbean.PluginExBean;

public abstract class PluginExHandler {

    abstract public PluginExBean handleRequest(PluginExBean bean);

    public boolean isValidCode(int code) {
        return code == 1 || code == 2 || code == 3;
    }

    abstract public void dispatch(PluginExBean requestBean, AidlPlugCallback callback);
}
