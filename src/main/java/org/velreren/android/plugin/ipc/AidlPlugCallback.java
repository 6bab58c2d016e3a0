/*
 * Implements a Binder callback protocol in both directions. Stub receives transaction codes 1 to 4
 * and calls the matching abstract method. Proxy2 writes the same codes and parcel layout from the
 * caller's side, so the parcel order in each Proxy2 method must match the read order in the
 * matching onTransact case. Only deliverData (code 2) waits for and returns a reply. Codes 1, 3
 * and 4 are sent one-way and return nothing.
 */
package org.velreren.android.plugin.ipc;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import org.velreren.android.plugin.common.PluginDeliverData;
import org.velreren.video.module.plugin.exbean.PluginExBean;

public interface AidlPlugCallback extends IInterface {

    PluginDeliverData deliverData(PluginDeliverData data) throws RemoteException;

    void onPluginMessage(String message) throws RemoteException;

    void onPluginEvent(IPCBean data) throws RemoteException;

    void onExBeanReceived(PluginExBean bean) throws RemoteException;

    abstract class Stub extends Binder implements AidlPlugCallback {

        public Stub() {
            // Registering the descriptor lets queryLocalInterface in asInterface return this same
            // object when the caller shares the process.
            attachInterface(this, "org.velreren.android.plugin.ipc.AidlPlugCallback");
        }

        /**
         * Returns null for a null binder. For a same-process binder it returns the local Stub, so
         * calls are direct Java calls. Otherwise it wraps the binder in Proxy2, which marshals
         * each call into a transaction.
         */
        public static AidlPlugCallback asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            } else {
                IInterface iIn = obj.queryLocalInterface("org.velreren.android.plugin.ipc.AidlPlugCallback");
                return (AidlPlugCallback) (iIn != null && iIn instanceof AidlPlugCallback ?
                        (AidlPlugCallback) iIn : new Proxy2(obj));
            }
        }

        public IBinder asBinder() {
            return this;
        }

        /**
         * Each case first checks the interface token written by Proxy2, so a parcel built for
         * another interface is rejected before any field is read.
         */
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            switch (code) {
                case 1: {
                    data.enforceInterface("org.velreren.android.plugin.ipc.AidlPlugCallback");
                    // Objects arrive behind an int marker: nonzero means a parcel follows, and 0
                    // means the value was null and nothing else was written.
                    IPCBean event = data.readInt() != 0 ? IPCBean.CREATOR.createFromParcel(data) : null;
                    onPluginEvent(event);
                    // No reply is written because the proxy sends code 1 one-way with a null reply
                    // parcel, and the same holds for codes 3 and 4.
                    return true;
                }
                case 2: {
                    data.enforceInterface("org.velreren.android.plugin.ipc.AidlPlugCallback");
                    PluginDeliverData request = data.readInt() != 0 ? PluginDeliverData.CREATOR.createFromParcel(data) : null;
                    PluginDeliverData _result = this.deliverData(request);
                    // The exception header must come before the result marker, because
                    // Proxy2.deliverData calls readException before readInt.
                    reply.writeNoException();
                    if (_result != null) {
                        reply.writeInt(1);
                        // Flag 1 is Parcelable.PARCELABLE_WRITE_RETURN_VALUE, marking the object
                        // as a return value.
                        _result.writeToParcel(reply, 1);
                    } else {
                        reply.writeInt(0);
                    }
                    return true;
                }
                case 3: {
                    data.enforceInterface("org.velreren.android.plugin.ipc.AidlPlugCallback");
                    String message = data.readString();
                    this.onPluginMessage(message);
                    return true;
                }
                case 4: {
                    data.enforceInterface("org.velreren.android.plugin.ipc.AidlPlugCallback");
                    PluginExBean bean = data.readInt() != 0 ? PluginExBean.CREATOR.createFromParcel(data) : null;
                    onExBeanReceived(bean);
                    return true;
                }
                // This is Binder's interface-descriptor query code, answered with the descriptor
                // string and no token check.
                case 1598968902: {
                    reply.writeString("org.velreren.android.plugin.ipc.AidlPlugCallback");
                    return true;
                }
                default: {
                    // Any code outside 1 to 4 goes to Binder's default handling.
                    return super.onTransact(code, data, reply, flags);
                }
            }
        }

        private static class Proxy2 implements AidlPlugCallback {
            private IBinder remote;

            Proxy2(IBinder remote) {
                this.remote = remote;
            }

            public IBinder asBinder() {
                return this.remote;
            }

            public void onPluginEvent(IPCBean data) throws RemoteException {
                Parcel _data = Parcel.obtain();
                try {
                    _data.writeInterfaceToken("org.velreren.android.plugin.ipc.AidlPlugCallback");
                    if (data != null) {
                        _data.writeInt(1);
                        data.writeToParcel(_data, 0);
                    } else {
                        _data.writeInt(0);
                    }
                    // FLAG_ONEWAY makes transact return without waiting, so a failure inside the
                    // receiver's onPluginEvent does not come back to this caller.
                    this.remote.transact(1, _data, null, IBinder.FLAG_ONEWAY);
                } finally {
                    _data.recycle();
                }
            }

            public PluginDeliverData deliverData(PluginDeliverData data) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken("org.velreren.android.plugin.ipc.AidlPlugCallback");
                    if (data != null) {
                        _data.writeInt(1);
                        data.writeToParcel(_data, 0);
                    } else {
                        _data.writeInt(0);
                    }

                    // Flag 0 makes this a blocking call that returns only after the Stub has
                    // filled _reply.
                    this.remote.transact(2, _data, _reply, 0);
                    _reply.readException();
                    // Mirrors the Stub's marker: a 0 from a null result yields null here.
                    PluginDeliverData _result = _reply.readInt() != 0 ? PluginDeliverData.CREATOR.createFromParcel(_reply) : null;
                    return _result;
                } finally {
                    // Both parcels are recycled in finally, so they go back to the pool even when
                    // transact or readException throws.
                    _reply.recycle();
                    _data.recycle();
                }
            }

            public void onPluginMessage(String message) throws RemoteException {
                Parcel _data = Parcel.obtain();
                try {
                    _data.writeInterfaceToken("org.velreren.android.plugin.ipc.AidlPlugCallback");
                    _data.writeString(message);
                    this.remote.transact(3, _data, null, IBinder.FLAG_ONEWAY);
                } finally {
                    _data.recycle();
                }

            }

            @Override
            public void onExBeanReceived(PluginExBean bean) throws RemoteException {
                Parcel _data = Parcel.obtain();
                try {
                    _data.writeInterfaceToken("org.velreren.android.plugin.ipc.AidlPlugCallback");
                    if (bean != null) {
                        _data.writeInt(1);
                        bean.writeToParcel(_data, 0);
                    } else {
                        _data.writeInt(0);
                    }
                    this.remote.transact(4, _data, null, IBinder.FLAG_ONEWAY);
                } finally {
                    _data.recycle();
                }
            }
        }
    }

}
