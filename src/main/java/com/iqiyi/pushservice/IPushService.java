/*
 * Defines a Binder IPC contract with three calls: register a callback, unregister a callback, and
 * a request that returns an int, each carrying a Bundle. Stub is the service side. asInterface
 * returns the local object when caller and service share a process, and otherwise wraps the binder
 * in Proxy; onTransact unpacks each call by its transaction code. Proxy writes the interface
 * token, a 1/0 presence flag before each Bundle and, for the callback calls, the callback binder.
 * After the blocking transact it reads the exception status, then the int result for request, then
 * a second flag, copying any returned Bundle into the caller's object. Both sides must keep this
 * field order identical.
 */
package com.iqiyi.pushservice;

import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.Parcelable;
import android.os.RemoteException;

public interface IPushService extends IInterface
{
    void registerCallback(Bundle bundle, IPushServiceCallback callback) throws RemoteException;

    void unregisterCallback(Bundle bundle, IPushServiceCallback callback) throws RemoteException;

    int request(Bundle bundle) throws RemoteException;

    public static abstract class Stub extends Binder implements IPushService
    {
        /**
         * Proxy writes this as the interface token, enforceInterface checks it and
         * queryLocalInterface looks up by it, so changing it on one side only breaks every call.
         */
        private static final String DESCRIPTOR = "com.iqiyi.pushservice.IPushService";
        /**
         * Codes are offsets from FIRST_CALL_TRANSACTION in declaration order; Proxy and onTransact
         * must agree on each number.
         */
        static final int TRANSACTION_registerCallback = (IBinder.FIRST_CALL_TRANSACTION);
        static final int TRANSACTION_unregisterCallback = (IBinder.FIRST_CALL_TRANSACTION + 1);
        static final int TRANSACTION_request = (IBinder.FIRST_CALL_TRANSACTION + 2);

        public Stub()
        {
            // Registers this object under DESCRIPTOR so that asInterface can find it through
            // queryLocalInterface in the same process.
            attachInterface(this, DESCRIPTOR);
        }

        public static IPushService asInterface(IBinder obj)
        {
            if ((obj == null))
            {
                return null;
            }
            // Non-null only when the binder is a local Stub in this process, so the call can go
            // direct without parceling.
            IInterface iin = (IInterface) obj.queryLocalInterface(DESCRIPTOR);
            if (((iin != null) && (iin instanceof IPushService)))
            {
                return ((IPushService) iin);
            }
            // Any other binder is remote and gets wrapped so calls are marshalled through
            // transact.
            return new Proxy(obj);
        }

        @Override
        public IBinder asBinder()
        {
            return this;
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException
        {
            switch (code)
            {
                // Answers the framework's descriptor query with the interface name.
                case INTERFACE_TRANSACTION:
                {
                    reply.writeString(DESCRIPTOR);
                    return true;
                }
                case TRANSACTION_registerCallback:
                {
                    // Reads and checks the token written by Proxy; a mismatch throws
                    // SecurityException before any argument is read.
                    data.enforceInterface(DESCRIPTOR);
                    Bundle bundle;
                    // A 0 flag means the caller passed a null Bundle, so nothing follows for it in
                    // the parcel.
                    if ((0 != data.readInt()))
                    {
                        bundle = Bundle.CREATOR.createFromParcel(data);
                    } else
                    {
                        bundle = null;
                    }
                    IPushServiceCallback callback;
                    // A null binder gives a null callback, since asInterface returns null for
                    // null.
                    callback = IPushServiceCallback.Stub.asInterface(data.readStrongBinder());
                    this.registerCallback(bundle, callback);
                    // The status goes first so Proxy's readException succeeds before it reads the
                    // payload.
                    reply.writeNoException();
                    // The Bundle is written back after the call so changes made by the
                    // implementation reach the caller. Proxy reads this flag and copies the data.
                    if ((bundle != null))
                    {
                        reply.writeInt(1);
                        // PARCELABLE_WRITE_RETURN_VALUE marks this write as a return value rather
                        // than an argument.
                        bundle.writeToParcel(reply, Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
                    } else
                    {
                        reply.writeInt(0);
                    }
                    return true;
                }
                case TRANSACTION_unregisterCallback:
                {
                    data.enforceInterface(DESCRIPTOR);
                    Bundle bundle;
                    if ((0 != data.readInt()))
                    {
                        bundle = Bundle.CREATOR.createFromParcel(data);
                    } else
                    {
                        bundle = null;
                    }
                    IPushServiceCallback callback;
                    callback = IPushServiceCallback.Stub.asInterface(data.readStrongBinder());
                    // Same wire layout as registerCallback: token, Bundle flag and data, then
                    // callback binder.
                    this.unregisterCallback(bundle, callback);
                    reply.writeNoException();
                    if ((bundle != null))
                    {
                        reply.writeInt(1);
                        bundle.writeToParcel(reply, Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
                    } else
                    {
                        reply.writeInt(0);
                    }
                    return true;
                }
                case TRANSACTION_request:
                {
                    data.enforceInterface(DESCRIPTOR);
                    Bundle bundle;
                    if ((0 != data.readInt()))
                    {
                        bundle = Bundle.CREATOR.createFromParcel(data);
                    } else
                    {
                        bundle = null;
                    }
                    int _result = this.request(bundle);
                    reply.writeNoException();
                    // The int result precedes the Bundle flag. Proxy reads them in the same order:
                    // status, result, flag, Bundle.
                    reply.writeInt(_result);
                    if ((bundle != null))
                    {
                        reply.writeInt(1);
                        bundle.writeToParcel(reply, Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
                    } else
                    {
                        reply.writeInt(0);
                    }
                    return true;
                }
            }
            // Unknown codes fall through to Binder's default handling.
            return super.onTransact(code, data, reply, flags);
        }

        // 原样抛出受检异常，而不在方法签名中声明
        @SuppressWarnings("unchecked")
        private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T
        {
            // Generic type erasure means the cast does nothing at runtime, so a RemoteException
            // propagates unchanged from Proxy methods that do not declare it. The RuntimeException
            // return type only lets callers write throw rethrow(e).
            throw (T) thrown;
        }

        private static class Proxy implements IPushService
        {
            private IBinder mRemote;

            Proxy(IBinder remote)
            {
                // Every Proxy call transacts on this binder.
                mRemote = remote;
            }

            @Override
            public IBinder asBinder()
            {
                return mRemote;
            }

            public String getInterfaceDescriptor()
            {
                return Stub.DESCRIPTOR;
            }

            @Override
            public void registerCallback(Bundle data, IPushServiceCallback c)
            {
                // Both parcels come from the pool and are recycled in finally, even when transact
                // throws.
                Parcel _d = Parcel.obtain(), _r = Parcel.obtain();
                try
                {
                    _d.writeInterfaceToken(Stub.DESCRIPTOR);
                    if ((data != null))
                    {
                        _d.writeInt(1);
                        data.writeToParcel(_d, 0);
                    } else
                    {
                        _d.writeInt(0);
                    }
                    // A null callback is sent as a null binder, which the service side turns back
                    // into null.
                    _d.writeStrongBinder((((c != null)) ? (c.asBinder()) : (null)));
                    // Flags 0 make the call synchronous, blocking until the service writes its
                    // reply.
                    mRemote.transact(TRANSACTION_registerCallback, _d, _r, 0);
                    // Rethrows any exception the service reported via the reply's status.
                    _r.readException();
                    // The service writes flag 1 only when its Bundle is non-null, which happens
                    // only if a non-null data was sent, so data is never null here.
                    if ((0 != _r.readInt()))
                    {
                        data.readFromParcel(_r);
                    }
                } catch (RemoteException e)
                {
                    throw rethrow(e);
                } finally
                {
                    _r.recycle();
                    _d.recycle();
                }
            }

            @Override
            public void unregisterCallback(Bundle data, IPushServiceCallback c)
            {
                Parcel _d = Parcel.obtain(), _r = Parcel.obtain();
                try
                {
                    _d.writeInterfaceToken(Stub.DESCRIPTOR);
                    if ((data != null))
                    {
                        _d.writeInt(1);
                        data.writeToParcel(_d, 0);
                    } else
                    {
                        _d.writeInt(0);
                    }
                    _d.writeStrongBinder((((c != null)) ? (c.asBinder()) : (null)));
                    mRemote.transact(TRANSACTION_unregisterCallback, _d, _r, 0);
                    _r.readException();
                    if ((0 != _r.readInt()))
                    {
                        // Copies the service's possibly modified Bundle back into the caller's
                        // object.
                        data.readFromParcel(_r);
                    }
                } catch (RemoteException e)
                {
                    throw rethrow(e);
                } finally
                {
                    _r.recycle();
                    _d.recycle();
                }
            }

            @Override
            public int request(Bundle data)
            {
                Parcel _d = Parcel.obtain(), _r = Parcel.obtain();
                int _result;
                try
                {
                    _d.writeInterfaceToken(Stub.DESCRIPTOR);
                    if ((data != null))
                    {
                        _d.writeInt(1);
                        data.writeToParcel(_d, 0);
                    } else
                    {
                        _d.writeInt(0);
                    }
                    mRemote.transact(TRANSACTION_request, _d, _r, 0);
                    _r.readException();
                    // The result is read before the Bundle flag, matching the order onTransact
                    // writes them.
                    _result = _r.readInt();
                    if ((0 != _r.readInt()))
                    {
                        data.readFromParcel(_r);
                    }
                } catch (RemoteException e)
                {
                    throw rethrow(e);
                } finally
                {
                    _r.recycle();
                    _d.recycle();
                }
                // The catch always throws, so this is reached only after the reply was read in
                // full.
                return _result;
            }
        }
    }
}
