/*
 * Defines a Binder interface whose eight void operations are all sent one-way, with a Stub and
 * Proxy2 pair that marshals them. A caller gets an IPluginBootHelper through Stub.asInterface. In
 * the same process that is the Stub implementation itself; across processes it is a Proxy2, which
 * writes the interface token and arguments into a Parcel and calls transact with a fixed code. On
 * the receiving side Stub.onTransact checks the token, reads the arguments in the same order and
 * calls the matching abstract method. The codes 1 to 8 and each call's parcel layout must stay the
 * same on both sides.
 */
package org.velreren.android.plugin.ipc;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface IPluginBootHelper extends IInterface {
    void dispatchToPlugin(String str, IPCBean iPCBean) throws RemoteException;

    void handlePluginLogin(IPCBean iPCBean) throws RemoteException;

    void notifyIpc(IPCBean iPCBean) throws RemoteException;

    void notifyPluginReady() throws RemoteException;

    void onHostStopped() throws RemoteException;

    void refreshPluginState(IPCBean iPCBean) throws RemoteException;

    void stopPluginService(IPCBean iPCBean) throws RemoteException;

    void syncDataCenter() throws RemoteException;

    /**
     * Subclass this on the receiving side and implement the eight methods; for cross-process calls
     * the Binder framework runs onTransact on one of its threads.
     */
    public static abstract class Stub extends Binder implements IPluginBootHelper {
        /**
         * Every Proxy2 call writes this as the interface token and enforceInterface checks it in
         * onTransact, so both sides must agree on this exact string; attachInterface and
         * queryLocalInterface also use it as their key.
         */
        private static final String DESCRIPTOR = "org.velreren.android.plugin.ipc.IPluginBootHelper";

        public Stub() {
            // Registers this object under DESCRIPTOR so that queryLocalInterface on the same
            // binder returns it, which lets asInterface skip the Parcel path in-process.
            attachInterface(this, DESCRIPTOR);
        }

        /**
         * Returns null for a null binder and the local implementation when the binder lives in
         * this process; otherwise it returns a new Proxy2 wrapping it, so each call with a remote
         * binder creates a fresh proxy.
         */
        public static IPluginBootHelper asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            // queryLocalInterface yields null for a binder from another process, and the
            // instanceof check rejects a local object of another type registered under the same
            // descriptor.
            if (iin == null || !(iin instanceof IPluginBootHelper)) {
                return new Proxy2(obj);
            }
            return (IPluginBootHelper) iin;
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            // Each code matches the one a Proxy2 method passes to transact. No case writes to
            // reply, since every proxy call is one-way with a null reply Parcel; returning true
            // marks the call as handled.
            switch (code) {
                case 1:
                    IPCBean _arg0;
                    // Throws SecurityException when the parcel does not start with DESCRIPTOR, so
                    // a parcel written for another interface never reaches the abstract methods.
                    data.enforceInterface(DESCRIPTOR);
                    // An int 0 marks a null bean, and any other value is followed by the bean's
                    // data, mirroring the 1 or 0 that Proxy2 writes before writeToParcel.
                    if (data.readInt() != 0) {
                        _arg0 = IPCBean.CREATOR.createFromParcel(data);
                    } else {
                        _arg0 = null;
                    }
                    notifyIpc(_arg0);
                    return true;
                case 2:
                    data.enforceInterface(DESCRIPTOR);
                    // The package string comes first and the bean flag second, matching the write
                    // order in Proxy2.dispatchToPlugin; reading them in another order would
                    // misparse the parcel.
                    String _arg02 = data.readString();
                    IPCBean _arg1 = data.readInt() != 0 ? IPCBean.CREATOR.createFromParcel(data) : null;
                    dispatchToPlugin(_arg02, _arg1);
                    return true;
                case 3:
                    IPCBean _arg03;
                    data.enforceInterface(DESCRIPTOR);
                    if (data.readInt() != 0) {
                        _arg03 = IPCBean.CREATOR.createFromParcel(data);
                    } else {
                        _arg03 = null;
                    }
                    stopPluginService(_arg03);
                    return true;
                case 4:
                    data.enforceInterface(DESCRIPTOR);
                    notifyPluginReady();
                    return true;
                case 5:
                    data.enforceInterface(DESCRIPTOR);
                    onHostStopped();
                    return true;
                case 6:
                    data.enforceInterface(DESCRIPTOR);
                    syncDataCenter();
                    return true;
                case 7:
                    IPCBean _arg04;
                    data.enforceInterface(DESCRIPTOR);
                    if (data.readInt() != 0) {
                        _arg04 = IPCBean.CREATOR.createFromParcel(data);
                    } else {
                        _arg04 = null;
                    }
                    handlePluginLogin(_arg04);
                    return true;
                case 8:
                    IPCBean _arg05;
                    data.enforceInterface(DESCRIPTOR);
                    if (data.readInt() != 0) {
                        _arg05 = IPCBean.CREATOR.createFromParcel(data);
                    } else {
                        _arg05 = null;
                    }
                    refreshPluginState(_arg05);
                    return true;
                // This value is IBinder.INTERFACE_TRANSACTION, a query for the interface name, and
                // it is answered with DESCRIPTOR without a token check.
                case 1598968902:
                    reply.writeString(DESCRIPTOR);
                    return true;
                default:
                    // Unknown codes go to Binder.onTransact, which handles the remaining system
                    // transactions and returns false for the rest.
                    return super.onTransact(code, data, reply, flags);
            }
        }

        /**
         * Client-side implementation used when the binder is in another process; it holds only the
         * remote IBinder and keeps no state between calls.
         */
        private static class Proxy2 implements IPluginBootHelper {
            private IBinder remote;

            Proxy2(IBinder remote) {
                this.remote = remote;
            }

            @Override
            public IBinder asBinder() {
                return this.remote;
            }

            @Override
            public void notifyIpc(IPCBean bean) throws RemoteException {
                Parcel _data = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(Stub.DESCRIPTOR);
                    if (bean != null) {
                        _data.writeInt(1);
                        bean.writeToParcel(_data, 0);
                    } else {
                        _data.writeInt(0);
                    }
                    // Flag 1 is IBinder.FLAG_ONEWAY: transact returns without waiting for
                    // onTransact to run, so the reply Parcel is null and exceptions thrown by the
                    // remote implementation never reach this caller.
                    this.remote.transact(1, _data, null, 1);
                } finally {
                    // Recycling in finally returns the pooled Parcel even when writeToParcel or
                    // transact throws; _data must not be used after this.
                    _data.recycle();
                }
            }

            @Override
            public void dispatchToPlugin(String pkgName, IPCBean bean) throws RemoteException {
                Parcel _data = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(Stub.DESCRIPTOR);
                    // A null pkgName is written as a null string and comes back as null from
                    // readString in onTransact.
                    _data.writeString(pkgName);
                    if (bean != null) {
                        _data.writeInt(1);
                        bean.writeToParcel(_data, 0);
                    } else {
                        _data.writeInt(0);
                    }
                    this.remote.transact(2, _data, null, 1);
                } finally {
                    _data.recycle();
                }
            }

            @Override
            public void stopPluginService(IPCBean bean) throws RemoteException {
                Parcel _data = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(Stub.DESCRIPTOR);
                    if (bean != null) {
                        _data.writeInt(1);
                        bean.writeToParcel(_data, 0);
                    } else {
                        _data.writeInt(0);
                    }
                    this.remote.transact(3, _data, null, 1);
                } finally {
                    _data.recycle();
                }
            }

            @Override
            public void notifyPluginReady() throws RemoteException {
                Parcel _data = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(Stub.DESCRIPTOR);
                    this.remote.transact(4, _data, null, 1);
                } finally {
                    _data.recycle();
                }
            }

            @Override
            public void onHostStopped() throws RemoteException {
                Parcel _data = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(Stub.DESCRIPTOR);
                    this.remote.transact(5, _data, null, 1);
                } finally {
                    _data.recycle();
                }
            }

            @Override
            public void syncDataCenter() throws RemoteException {
                Parcel _data = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(Stub.DESCRIPTOR);
                    this.remote.transact(6, _data, null, 1);
                } finally {
                    _data.recycle();
                }
            }

            @Override
            public void handlePluginLogin(IPCBean bean) throws RemoteException {
                Parcel _data = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(Stub.DESCRIPTOR);
                    if (bean != null) {
                        _data.writeInt(1);
                        bean.writeToParcel(_data, 0);
                    } else {
                        _data.writeInt(0);
                    }
                    this.remote.transact(7, _data, null, 1);
                } finally {
                    _data.recycle();
                }
            }

            @Override
            public void refreshPluginState(IPCBean bean) throws RemoteException {
                Parcel _data = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(Stub.DESCRIPTOR);
                    if (bean != null) {
                        _data.writeInt(1);
                        bean.writeToParcel(_data, 0);
                    } else {
                        _data.writeInt(0);
                    }
                    this.remote.transact(8, _data, null, 1);
                } finally {
                    _data.recycle();
                }
            }
        }
    }
}
