package org.velreren.android.plugin.ui.views.fragment;

import android.support.v4.app.Fragment;

/**
 * Base of the plugin center's pages and of its debug pages.
 */
public class PluginAbstractFragment extends Fragment {
}
