/*
 * Starts plugins for the plugin center module; it has no data to give.
 */
package org.velreren.video.module.plugincenter;

import org.velreren.android.plugin.controller.PluginStarter;
import org.velreren.video.module.icommunication.ICommunication;
import org.velreren.video.module.plugincenter.exbean.PluginCenterExBean;

/**
 * The plugin center on the bus (CommunicationManager.MODULE_PLUGIN_CENTER). 105: start the plugin
 * of the bean's intent (extra "plugin_id"), as the router's plugin routes send it.
 */
public class PluginCenterModule implements ICommunication<PluginCenterExBean> {

    @Override
    public Object getDataFromModule(PluginCenterExBean bean) {
        // Every query, whatever its action, gets null.
        return null;
    }

    @Override
    public void sendDataToModule(PluginCenterExBean bean) {
        // Only the action number left after masking off the module bits is compared, so 105
        // matches whatever module bits the bean carries; every other action does nothing.
        if ((bean.getAction() & 0x3fffff) == 105) {
            // The bean's own context and intent are passed straight on to PluginStarter.
            PluginStarter.startPlugin(bean.context, bean.intent);
        }
    }
}
