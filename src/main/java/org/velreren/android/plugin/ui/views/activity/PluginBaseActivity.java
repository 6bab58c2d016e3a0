/*
 * Only inflates the shared layout; subclasses set up their pages after super.onCreate, once the
 * views exist.
 */
package org.velreren.android.plugin.ui.views.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import com.velreren.plugin.R;

/**
 * Base of the plugin center's screen: its layout holds the status bar mask, the title bar, the
 * page container (mainContainer) and the empty view its pages show on a load error.
 */
public class PluginBaseActivity extends FragmentActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before any subclass looks up the layout's views, or findViewById returns null.
        setContentView(R.layout.activity_plugin_base);
    }
}
