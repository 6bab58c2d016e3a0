package org.velreren.android.plugin.controller;

import android.content.Context;

/**
 * Both fields must be set before run; repeats are ignored once initialized.
 */
class InitTask implements Runnable {

    PluginController controller;
    Context context;

    @Override
    public void run() {
        controller.initialize(context);
    }
}
