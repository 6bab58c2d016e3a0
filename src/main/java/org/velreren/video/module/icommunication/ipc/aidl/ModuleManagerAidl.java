/*
 * Binder interface for passing IPCRequest objects to a module manager in another process. Requests
 * go either one-way through submitRequest or with a returned IPCResponse through handleRequest.
 * The serving side extends ModuleManagerStub, whose onTransact sends transaction code 1 to
 * submitRequest and code 2 to handleRequest. ModuleManagerProxy, returned by asInterface for a
 * binder from another process, writes those same codes. Requests and responses travel as a
 * presence int followed by the parcelable, so a null value survives the trip in either direction.
 */
package org.velreren.video.module.icommunication.ipc.aidl;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import org.velreren.video.module.icommunication.ipc.IPCRequest;
import org.velreren.video.module.icommunication.ipc.IPCResponse;

public interface ModuleManagerAidl extends IInterface {
    IPCResponse handleRequest(IPCRequest request) throws RemoteException;

    void submitRequest(IPCRequest request) throws RemoteException;

    public static abstract class ModuleManagerStub extends Binder implements ModuleManagerAidl {
        /**
         * Same-process binders registered under this descriptor are returned as they are; all
         * others are wrapped in ModuleManagerProxy.
         */
        public static ModuleManagerAidl asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface iin = obj.queryLocalInterface("org.velreren.video.module.icommunication.ipc.aidl.ModuleManagerAidl");
            if (iin == null || !(iin instanceof ModuleManagerAidl)) {
                return new ModuleManagerProxy(obj);
            }
            return (ModuleManagerAidl) iin;
        }

        public ModuleManagerStub() {
            attachInterface(this, "org.velreren.video.module.icommunication.ipc.aidl.ModuleManagerAidl");
        }

        public IBinder asBinder() {
            return this;
        }

        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            switch (code) {
                case 1:
                    IPCRequest _arg0;
                    data.enforceInterface("org.velreren.video.module.icommunication.ipc.aidl.ModuleManagerAidl");
                    // An int of 0 means the proxy sent a null request.
                    if (data.readInt() != 0) {
                        _arg0 = IPCRequest.CREATOR.createFromParcel(data);
                    } else {
                        _arg0 = null;
                    }
                    // No reply is written for this code, matching the proxy's submitRequest, which
                    // passes no reply parcel.
                    submitRequest(_arg0);
                    return true;
                case 2:
                    IPCRequest request;
                    data.enforceInterface("org.velreren.video.module.icommunication.ipc.aidl.ModuleManagerAidl");
                    if (data.readInt() != 0) {
                        request = IPCRequest.CREATOR.createFromParcel(data);
                    } else {
                        request = null;
                    }
                    IPCResponse response = handleRequest(request);
                    // The exception header goes before the result so that the proxy's
                    // readException runs first, followed by the presence int and the response.
                    reply.writeNoException();
                    if (response != null) {
                        reply.writeInt(1);
                        response.writeToParcel(reply, 1);
                    } else {
                        reply.writeInt(0);
                    }
                    return true;
                // Answered with the descriptor string instead of a method call.
                case 1598968902:
                    reply.writeString("org.velreren.video.module.icommunication.ipc.aidl.ModuleManagerAidl");
                    return true;
                default:
                    return super.onTransact(code, data, reply, flags);
            }
        }

        private static class ModuleManagerProxy implements ModuleManagerAidl {
            private IBinder mRemote;

            ModuleManagerProxy(IBinder remote) {
                this.mRemote = remote;
            }

            public IBinder asBinder() {
                return this.mRemote;
            }

            /**
             * Sends code 1 with a null reply parcel and flags of 1, so the caller gets no result
             * and reads no exception back; only the request parcel needs recycling.
             */
            public void submitRequest(IPCRequest request) throws RemoteException {
                Parcel _data = Parcel.obtain();
                try {
                    _data.writeInterfaceToken("org.velreren.video.module.icommunication.ipc.aidl.ModuleManagerAidl");
                    if (request != null) {
                        _data.writeInt(1);
                        request.writeToParcel(_data, 0);
                    } else {
                        _data.writeInt(0);
                    }
                    this.mRemote.transact(1, _data, null, 1);
                } finally {
                    _data.recycle();
                }
            }

            public IPCResponse handleRequest(IPCRequest request) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    IPCResponse _result;
                    _data.writeInterfaceToken("org.velreren.video.module.icommunication.ipc.aidl.ModuleManagerAidl");
                    if (request != null) {
                        _data.writeInt(1);
                        request.writeToParcel(_data, 0);
                    } else {
                        _data.writeInt(0);
                    }
                    // Blocks until the stub's code 2 handler has written its reply.
                    this.mRemote.transact(2, _data, _reply, 0);
                    _reply.readException();
                    // Reads the presence int that the stub wrote after writeNoException; a 0
                    // yields a null result.
                    if (_reply.readInt() != 0) {
                        _result = IPCResponse.CREATOR.createFromParcel(_reply);
                    } else {
                        _result = null;
                    }
                    return _result;
                } finally {
                    // Both parcels go back to the pool in finally, after the result has been fully
                    // read from the reply.
                    _reply.recycle();
                    _data.recycle();
                }
            }
        }
    }
}
