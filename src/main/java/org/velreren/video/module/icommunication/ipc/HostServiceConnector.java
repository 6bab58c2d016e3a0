/*
 * Holds the binder to the host's module service and acts as a module itself, turning each call
 * into an IPCRequest. connect() binds and stores the interface; CommunicationChannel then reaches
 * this object through getHost() while the binder is alive. connect() needs
 * CommunicationManager.init to have run, since it binds through that context.
 */
package org.velreren.video.module.icommunication.ipc;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.RemoteException;

import org.velreren.video.module.icommunication.CommunicationManager;
import org.velreren.video.module.icommunication.ICommunication;
import org.velreren.video.module.icommunication.ModuleBean;
import org.velreren.video.module.icommunication.ResultCallback;
import org.velreren.video.module.icommunication.ipc.aidl.CallbackAidl;
import org.velreren.video.module.icommunication.ipc.aidl.ModuleManagerAidl;

/**
 * Binds another process to the host's ModuleService. Once connected, beans whose module is not
 * registered in this process go to the host.
 */
public class HostServiceConnector implements ICommunication<ModuleBean> {

    public interface ConnectionCallback {
        void onConnected();
    }

    private static final HostServiceConnector INSTANCE = new HostServiceConnector();

    /**
     * Volatile because the service callbacks set it on the main thread while calls read it from
     * whatever thread they run on.
     */
    private volatile ModuleManagerAidl host;

    public static HostServiceConnector getInstance() {
        return INSTANCE;
    }

    public boolean isConnected() {
        // Also checks the binder, so a dead host process reads as disconnected even before
        // onServiceDisconnected arrives.
        return host != null && host.asBinder().isBinderAlive();
    }

    /** The host as a module of this process, or null while not connected. */
    public ICommunication<ModuleBean> getHost() {
        return isConnected() ? this : null;
    }

    public void connect(final ConnectionCallback callback) {
        Context context = CommunicationManager.getInstance().getContext();
        context.bindService(new Intent(context, ModuleService.class), new ServiceConnection() {
            @Override
            public void onServiceConnected(ComponentName name, IBinder service) {
                // Set before the callback runs, so onConnected can route calls to the host at
                // once.
                host = ModuleManagerAidl.ModuleManagerStub.asInterface(service);
                if (callback != null) {
                    callback.onConnected();
                }
            }

            @Override
            public void onServiceDisconnected(ComponentName name) {
                host = null;
            }
        }, Context.BIND_AUTO_CREATE);
    }

    /**
     * Blocks until the host answers, and a remote failure gives null, like no result; the callback
     * form keeps the interface default, so it blocks here too and then calls onSuccess.
     */
    @Override
    public Object getDataFromModule(ModuleBean bean) {
        try {
            IPCResponse response = host.handleRequest(new IPCRequest(bean, null));
            return response == null ? null : response.getResult();
        } catch (RemoteException e) {
            return null;
        }
    }

    @Override
    public void sendDataToModule(ModuleBean bean) {
        try {
            host.submitRequest(new IPCRequest(bean, null));
        } catch (RemoteException e) {
            // Dropping the binder makes getHost() give null, so channels stop routing here until a
            // new connection arrives.
            host = null;
        }
    }

    @Override
    public void sendDataToModule(ModuleBean bean, final ResultCallback callback) {
        // A binder object the host calls back through; isSuccess picks onSuccess or onFail, both
        // given the response's result, and progress reports are ignored.
        CallbackAidl.CallbackStub answer = new CallbackAidl.CallbackStub() {
            @Override
            @SuppressWarnings("unchecked")
            public void onResponse(IPCResponse response) {
                if (response.isSuccess()) {
                    callback.onSuccess(response.getResult());
                } else {
                    callback.onFail(response.getResult());
                }
            }

            @Override
            public void onProgress(IPCResponse response) {
            }
        };
        try {
            host.submitRequest(new IPCRequest(bean, answer));
        } catch (RemoteException e) {
            // A failed submit reaches the caller as onFail, with the exception as the error.
            callback.onFail(e);
        }
    }
}
