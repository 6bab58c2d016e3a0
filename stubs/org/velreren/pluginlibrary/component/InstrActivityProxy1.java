package org.velreren.pluginlibrary.component;

import android.app.Activity;

/**
 * Stand-in for the plugin framework's host activity that plugin activities run in (its name is
 * what the host looks for on top of the task).
 */
public class InstrActivityProxy1 extends Activity {
}
