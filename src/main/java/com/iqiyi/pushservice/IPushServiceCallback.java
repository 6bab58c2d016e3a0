/*
 * Binder contract for a single one-way call, response(Bundle), by which the push service delivers
 * results to a registered client. Stub.asInterface returns the local object in-process or wraps a
 * remote binder in Proxy. Proxy marshals the interface token, a 1/0 presence flag and the Bundle;
 * onTransact reads them back in that order before calling response.
 */
package com.iqiyi.pushservice;

import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface IPushServiceCallback extends IInterface
{
    public void response(Bundle b);

    public static abstract class Stub extends Binder implements IPushServiceCallback
    {
        private static final String DESCRIPTOR = "com.iqiyi.pushservice.IPushServiceCallback";
        /**
         * The only call code; Proxy and onTransact must use the same value.
         */
        static final int TRANSACTION_response = IBinder.FIRST_CALL_TRANSACTION;

        public Stub()
        {
            this.attachInterface(this, DESCRIPTOR);
        }

        public static IPushServiceCallback asInterface(IBinder obj)
        {
            if ((obj == null))
            {
                return null;
            }
            // Non-null only for a local Stub in this process, which is then called directly.
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (((iin != null) && (iin instanceof IPushServiceCallback)))
            {
                return ((IPushServiceCallback) iin);
            }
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
                case INTERFACE_TRANSACTION:
                {
                    reply.writeString(DESCRIPTOR);
                    return true;
                }
                case TRANSACTION_response:
                {
                    // Checks the token Proxy wrote; a mismatch throws SecurityException before the
                    // Bundle is read.
                    data.enforceInterface(DESCRIPTOR);
                    Bundle bundle;
                    // A 0 flag means the sender passed null, so no Bundle data follows.
                    if ((0 != data.readInt()))
                    {
                        bundle = Bundle.CREATOR.createFromParcel(data);
                    } else
                    {
                        bundle = null;
                    }
                    // No reply is written: the call is one-way and the sender does not wait for
                    // one.
                    this.response(bundle);
                    return true;
                }
            }
            return super.onTransact(code, data, reply, flags);
        }

        // 原样抛出受检异常，而不在方法签名中声明
        @SuppressWarnings("unchecked")
        private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T
        {
            throw (T) thrown;
        }

        private static class Proxy implements IPushServiceCallback
        {
            private IBinder mRemote;

            Proxy(IBinder remote)
            {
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
            public void response(Bundle b)
            {
                // Only a data parcel is needed because a one-way call has no reply; it is recycled
                // in finally.
                Parcel _d = Parcel.obtain();
                try
                {
                    _d.writeInterfaceToken(Stub.DESCRIPTOR);
                    if ((b != null))
                    {
                        _d.writeInt(1);
                        b.writeToParcel(_d, 0);
                    } else
                    {
                        _d.writeInt(0);
                    }
                    // FLAG_ONEWAY with a null reply makes transact return without waiting for the
                    // client to handle the response.
                    mRemote.transact(TRANSACTION_response, _d, null, IBinder.FLAG_ONEWAY);
                } catch (RemoteException e)
                {
                    throw rethrow(e);
                } finally
                {
                    _d.recycle();
                }
            }
        }
    }
}
