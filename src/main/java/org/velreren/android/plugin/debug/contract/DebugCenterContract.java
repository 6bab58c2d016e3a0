/*
 * The presenter and the debug screen talk through these two interfaces: the presenter fills the
 * view through DebugView, and the view reports refresh and feedback requests through
 * DebugViewListener.
 */
package org.velreren.android.plugin.debug.contract;

import android.content.Context;

import org.velreren.android.plugin.debug.view.PluginDebugAdapter;

public interface DebugCenterContract {

    interface DebugView {
        void setListener(DebugViewListener listener);
        void setAdapter(PluginDebugAdapter adapter);
        void setFeedbackEnabled(boolean enabled);
        Context provideContext();
    }

    interface DebugViewListener {
        void onRefresh();
        void onFeedback();
    }
}
