/*
 * Exposes the host process's module channel through a bound service. handleRequest asks the owning
 * module for data and returns it within the same binder call. submitRequest hands the bean on and
 * reports back later through the CallbackAidl binder carried in the request. Both paths go through
 * CommunicationManager's channel, so the modules run here whatever process sent the request.
 */
package org.velreren.video.module.icommunication.ipc;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.os.RemoteException;
import android.util.Log;

import org.velreren.video.module.icommunication.CommunicationManager;
import org.velreren.video.module.icommunication.ResultCallback;
import org.velreren.video.module.icommunication.ipc.aidl.CallbackAidl;
import org.velreren.video.module.icommunication.ipc.aidl.ModuleManagerAidl;

/**
 * The host process's module bus for other processes: HostServiceConnector binds it, and each
 * request is handed to the module that owns its bean here.
 */
public class ModuleService extends Service {

    private final ModuleManagerAidl.ModuleManagerStub binder = new ModuleManagerAidl.ModuleManagerStub() {
        @Override
        public IPCResponse handleRequest(IPCRequest request) {
            // This path always reports success. Whatever getDataFromModule returns, null included,
            // becomes the result, and it must be a type IPCResponse can parcel.
            return new IPCResponse(true,
                    CommunicationManager.getInstance().getChannel().getDataFromModule(request.getBean()));
        }

        @Override
        public void submitRequest(IPCRequest request) {
            // The callback is rebuilt from the raw binder before sending, so the anonymous
            // ResultCallback below can capture it.
            final CallbackAidl callback = CallbackAidl.CallbackStub.asInterface(request.getCallback());
            CommunicationManager.getInstance().getChannel().sendDataToModule(request.getBean(),
                    new ResultCallback<Object>() {
                        @Override
                        public void onSuccess(Object result) {
                            answer(callback, new IPCResponse(true, result));
                        }

                        @Override
                        public void onFail(Object error) {
                            // The error is turned into a String so Parcel.writeValue can always
                            // write it, whatever its type; a null error arrives as the text
                            // "null".
                            answer(callback, new IPCResponse(false, String.valueOf(error)));
                        }
                    });
        }
    };

    /**
     * Sends one response to the caller. When the calling process has died, the RemoteException is
     * only logged, so the result is lost but the host keeps running.
     */
    private static void answer(CallbackAidl callback, IPCResponse response) {
        if (callback == null) {
            return;
        }
        try {
            callback.onResponse(response);
        } catch (RemoteException e) {
            Log.w("ModuleService", "caller gone", e);
        }
    }

    /**
     * Every client gets the same stub, so both methods can run at once on different binder
     * threads.
     */
    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }
}
