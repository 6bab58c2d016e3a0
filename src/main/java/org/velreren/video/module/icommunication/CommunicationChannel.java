/*
 * Forwards each call to a handler chosen for the bean: a module registered in this process under
 * the bean's module bits, or under the channel's own module when the bean has none, then the
 * connected host process, else nothing. When nothing answers, the plain get gives null and the
 * plain send is dropped, while the callback forms report onFail. The extra names at the end only
 * forward.
 */
package org.velreren.video.module.icommunication;

import android.util.Log;

import org.velreren.video.module.icommunication.ipc.HostServiceConnector;

/**
 * What callers hold to talk to a module. A bean that names its module goes to that module; a bean
 * without module bits goes to the module of the channel it was handed to.
 */
public class CommunicationChannel implements ICommunication<ModuleBean> {

    private static final String TAG = "CommunicationChannel";

    private final int module;

    /**
     * Package-private, so channels come only from CommunicationManager, which keeps one per
     * module.
     */
    CommunicationChannel(int module) {
        this.module = module;
    }

    @SuppressWarnings("unchecked")
    private ICommunication<ModuleBean> target(ModuleBean bean) {
        // For example, a client channel given a bean for action 99 uses MODULE_CLIENT, 0x2400000,
        // while a bean built with MODULE_DOWNLOAD | 5 goes to download through the same channel.
        int id = bean.getModule() != 0 ? bean.getModule() : module;
        ICommunication<ModuleBean> target =
                (ICommunication<ModuleBean>) CommunicationManager.getInstance().getModule(id);
        if (target == null) {
            // Tried only when no local handler exists; it gives null unless a binding to the host
            // is live.
            target = HostServiceConnector.getInstance().getHost();
        }
        if (target == null) {
            Log.w(TAG, "no module 0x" + Integer.toHexString(id) + " for action " + bean.getAction());
        }
        return target;
    }

    @Override
    public Object getDataFromModule(ModuleBean bean) {
        ICommunication<ModuleBean> target = target(bean);
        return target == null ? null : target.getDataFromModule(bean);
    }

    @Override
    public void sendDataToModule(ModuleBean bean) {
        ICommunication<ModuleBean> target = target(bean);
        if (target != null) {
            target.sendDataToModule(bean);
        }
    }

    @Override
    public void getDataFromModule(ModuleBean bean, ResultCallback callback) {
        ICommunication<ModuleBean> target = target(bean);
        if (target == null) {
            callback.onFail("no module");
        } else {
            target.getDataFromModule(bean, callback);
        }
    }

    @Override
    public void sendDataToModule(ModuleBean bean, ResultCallback callback) {
        ICommunication<ModuleBean> target = target(bean);
        if (target == null) {
            callback.onFail("no module");
        } else {
            target.sendDataToModule(bean, callback);
        }
    }

    public void sendDataToModuleWithCallback(ModuleBean bean, ResultCallback callback) {
        sendDataToModule(bean, callback);
    }

    public Object request(ModuleBean bean) {
        return getDataFromModule(bean);
    }

    public Object queryDataFromModule(ModuleBean bean) {
        return getDataFromModule(bean);
    }

    public void send(ModuleBean bean) {
        sendDataToModule(bean);
    }
}
