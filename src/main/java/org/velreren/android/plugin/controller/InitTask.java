/*
 * Runnable that calls initialize on its public controller field, passing its public context field.
 */
package org.velreren.android.plugin.controller;

import android.content.Context;

public class InitTask implements Runnable {

    public PluginController controller;
    public Context context;

    @Override
    public void run() {
        controller.initialize(context);
    }
}
