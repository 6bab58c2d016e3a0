/*
 * Static entry points that send a ModuleBean through CommunicationManager's channel, either
 * synchronously for data or asynchronously with an optional callback.
 */
package org.velreren.video.module.v2.core;

import org.velreren.video.module.icommunication.CommunicationManager;
import org.velreren.video.module.icommunication.ModuleBean;
import org.velreren.video.module.icommunication.ResultCallback;

/**
 * Sends a module API call, built as a ModuleBean, over the module bus.
 */
public class ModuleInvoker {

    /**
     * Returns the owning module's getDataFromModule result unchanged, null included.
     */
    public static Object invokeSync(ModuleBean bean, Object process) {
        return CommunicationManager.getInstance().getChannel().getDataFromModule(bean);
    }

    public static void invokeAsync(ModuleBean bean, ResultCallback<?> callback, Object process) {
        // Without a callback the one-argument send is used, so no result is reported back.
        if (callback == null) {
            CommunicationManager.getInstance().getChannel().sendDataToModule(bean);
        } else {
            CommunicationManager.getInstance().getChannel().sendDataToModule(bean, callback);
        }
    }
}
