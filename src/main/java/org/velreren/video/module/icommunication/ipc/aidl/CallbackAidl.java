/*
 * Binder interface through which one process delivers IPCResponse results and progress updates to
 * a callback object in another. The receiving side extends CallbackStub. Its onTransact unpacks
 * each incoming parcel and calls onResponse for code 1 or onProgress for code 2. A caller holding
 * an IBinder gets an implementation from asInterface. That is the local object when it lives in
 * the same process, and otherwise a CallbackProxy that writes the same codes, descriptor and
 * parcel layout, so both sides must be changed together.
 */
package org.velreren.video.module.icommunication.ipc.aidl;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import org.velreren.video.module.icommunication.ipc.IPCResponse;

public interface CallbackAidl extends IInterface {
    void onResponse(IPCResponse ipcResponse) throws RemoteException;

    void onProgress(IPCResponse ipcResponse) throws RemoteException;

    public static abstract class CallbackStub extends Binder implements CallbackAidl {
        /**
         * Returns null for a null binder. A binder whose local interface matches this descriptor
         * is used directly, so in-process calls skip parceling; any other binder is wrapped in a
         * proxy.
         */
        public static CallbackAidl asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface iin = obj.queryLocalInterface("org.velreren.video.module.icommunication.ipc.aidl.CallbackAidl");
            if (iin == null || !(iin instanceof CallbackAidl)) {
                return new CallbackProxy(obj);
            }
            return (CallbackAidl) iin;
        }

        public CallbackStub() {
            // Registering this object under the descriptor is what lets queryLocalInterface in
            // asInterface find it within the same process.
            attachInterface(this, "org.velreren.video.module.icommunication.ipc.aidl.CallbackAidl");
        }

        public IBinder asBinder() {
            return this;
        }

        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            switch (code) {
                case 1:
                    IPCResponse _arg0;
                    // Rejects a parcel whose interface token differs from the one the proxy writes
                    // before its arguments.
                    data.enforceInterface("org.velreren.video.module.icommunication.ipc.aidl.CallbackAidl");
                    // A leading int of 0 marks a null response sent by the proxy; any other value
                    // means an IPCResponse follows in the parcel.
                    if (data.readInt() != 0) {
                        _arg0 = IPCResponse.CREATOR.createFromParcel(data);
                    } else {
                        _arg0 = null;
                    }
                    onResponse(_arg0);
                    // Writes the no-exception header that the proxy's readException consumes after
                    // transact returns.
                    reply.writeNoException();
                    return true;
                case 2:
                    IPCResponse progressResponse;
                    data.enforceInterface("org.velreren.video.module.icommunication.ipc.aidl.CallbackAidl");
                    if (data.readInt() != 0) {
                        progressResponse = IPCResponse.CREATOR.createFromParcel(data);
                    } else {
                        progressResponse = null;
                    }
                    onProgress(progressResponse);
                    reply.writeNoException();
                    return true;
                // This transaction code is answered with the descriptor string rather than by
                // calling a callback method.
                case 1598968902:
                    reply.writeString("org.velreren.video.module.icommunication.ipc.aidl.CallbackAidl");
                    return true;
                default:
                    return super.onTransact(code, data, reply, flags);
            }
        }

        private static class CallbackProxy implements CallbackAidl {
            private IBinder mRemote;

            CallbackProxy(IBinder remote) {
                this.mRemote = remote;
            }

            public IBinder asBinder() {
                return this.mRemote;
            }

            public void onResponse(IPCResponse ipcResponse) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken("org.velreren.video.module.icommunication.ipc.aidl.CallbackAidl");
                    if (ipcResponse != null) {
                        _data.writeInt(1);
                        ipcResponse.writeToParcel(_data, 0);
                    } else {
                        _data.writeInt(0);
                    }
                    // Code 1 must match the stub's onResponse case; the call waits for the reply
                    // so that a remote exception can be rethrown by readException.
                    this.mRemote.transact(1, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    // Recycling in finally returns both parcels to the pool even when transact or
                    // readException throws.
                    _reply.recycle();
                    _data.recycle();
                }
            }

            public void onProgress(IPCResponse ipcResponse) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken("org.velreren.video.module.icommunication.ipc.aidl.CallbackAidl");
                    if (ipcResponse != null) {
                        _data.writeInt(1);
                        ipcResponse.writeToParcel(_data, 0);
                    } else {
                        _data.writeInt(0);
                    }
                    // Code 2 routes to the onProgress case of the receiving stub.
                    this.mRemote.transact(2, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }
        }
    }
}
