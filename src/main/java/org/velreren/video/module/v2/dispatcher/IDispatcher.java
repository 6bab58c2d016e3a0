/*
 * Defines a Binder interface for a cross-process module directory, in which module Binders are
 * registered, unregistered and looked up by interface class name. Stub is the receiving side: a
 * subclass implements the three methods, and onTransact unpacks each incoming Parcel and calls
 * them. Proxy2 is the sending side: it writes the token and arguments, transacts with the matching
 * code, then reads back any exception and the result. asInterface chooses between the two.
 */
package org.velreren.video.module.v2.dispatcher;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * 进程间通信接口：按模块的接口类名注册、注销模块的Binder对象，或通过
 * queryModuleBinder()获取所需模块的Binder对象。
 */
public interface IDispatcher extends IInterface {

  /**
   * 注册某个模块的Binder对象
   *
   * @param interfaceClassName 模块的接口类名
   * @param moduleBinder 模块对象
   */
  void registerModule(String interfaceClassName, IBinder moduleBinder) throws RemoteException;

  /**
   * 注销某个模块
   *
   * @param interfaceClassName 模块的接口类名
   */
  void unregisterModule(String interfaceClassName) throws RemoteException;

  /**
   * 获取某个模块Binder对象
   *
   * @param interfaceClassName 模块的接口类名
   * @return 某个模块Binder对象
   */
  IBinder queryModuleBinder(String interfaceClassName) throws RemoteException;

  abstract class Stub extends Binder implements IDispatcher {

    private static final String DESCRIPTOR = "org.velreren.video.module.v2.dispatcher.IDispatcher";

    public Stub() {
      // Attaching under DESCRIPTOR lets queryLocalInterface find this object, which asInterface
      // relies on to skip marshalling when caller and Stub share a process.
      this.attachInterface(this, DESCRIPTOR);
    }

    /**
     * A null binder yields null. A binder local to this process returns the Stub itself. Any other
     * binder is wrapped in Proxy2 so that calls go through transact.
     */
    public static IDispatcher asInterface(IBinder obj) {
      if ((obj == null)) {
        return null;
      }

      IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
      if (iin != null && iin instanceof IDispatcher) {
        return ((IDispatcher) iin);
      }
      // 通过remote的代理方式
      return new IDispatcher.Stub.Proxy2(obj);
    }

    @Override public IBinder asBinder() {
      return this;
    }

    @Override
    public boolean onTransact(int code, Parcel data, Parcel reply, int flags)
        throws RemoteException {
      switch (code) {
        case INTERFACE_TRANSACTION:
          // Answers the framework's descriptor query, so a remote side can check which interface
          // this Binder serves.
          reply.writeString(DESCRIPTOR);
          return true;
        case TRANSACTION_Stub_registerModule:
          // enforceInterface rejects a parcel whose token differs from DESCRIPTOR; this pairs with
          // writeInterfaceToken in Proxy2.
          data.enforceInterface(DESCRIPTOR);
          String className1 = data.readString();
          IBinder binder = data.readStrongBinder();
          registerModule(className1, binder);
          reply.writeNoException();
          return true;
        case TRANSACTION_Stub_unregisterModule:
          data.enforceInterface(DESCRIPTOR);
          String className2 = data.readString();
          unregisterModule(className2);
          reply.writeNoException();
          return true;
        case TRANSACTION_Stub_queryModuleBinder:
          data.enforceInterface(DESCRIPTOR);
          String className3 = data.readString();
          IBinder result = queryModuleBinder(className3);
          // Writing the no-exception marker before the binder keeps the reply in the order Proxy2
          // reads it: readException first, then readStrongBinder.
          reply.writeNoException();
          reply.writeStrongBinder(result);
          return true;
      }
      // Codes this Stub does not handle fall through to Binder's default handling.
      return super.onTransact(code, data, reply, flags);
    }

    private static class Proxy2 implements IDispatcher {

      private IBinder remote;

      Proxy2(IBinder remote) {
        this.remote = remote;
      }

      @Override public IBinder asBinder() {
        return remote;
      }

      @Override
      public void registerModule(String interfaceClassName, IBinder moduleBinder)
          throws RemoteException {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
          data.writeInterfaceToken(DESCRIPTOR);
          data.writeString(interfaceClassName);
          data.writeStrongBinder(moduleBinder);
          // Flags of 0 make this a blocking two-way call. readException then rethrows any
          // exception that the receiving side recorded in the reply.
          remote.transact(TRANSACTION_Stub_registerModule, data, reply, 0);
          reply.readException();
        } finally {
          // Recycling in finally returns both parcels to the pool even when transact or
          // readException throws.
          reply.recycle();
          data.recycle();
        }
      }

      @Override public void unregisterModule(String interfaceClassName) throws RemoteException {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
          data.writeInterfaceToken(DESCRIPTOR);
          data.writeString(interfaceClassName);
          remote.transact(TRANSACTION_Stub_unregisterModule, data, reply, 0);
          reply.readException();
        } finally {
          reply.recycle();
          data.recycle();
        }
      }

      @Override public IBinder queryModuleBinder(String interfaceClassName) throws RemoteException {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        IBinder result;
        try {
          data.writeInterfaceToken(DESCRIPTOR);
          data.writeString(interfaceClassName);
          remote.transact(TRANSACTION_Stub_queryModuleBinder, data, reply, 0);
          reply.readException();
          result = reply.readStrongBinder();
        } finally {
          reply.recycle();
          data.recycle();
        }
        return result;
      }
    }

    /**
     * Both Stub and Proxy2 use these codes, so they stay consistent. They start at
     * FIRST_CALL_TRANSACTION and go up by one, keeping clear of the reserved system codes such as
     * INTERFACE_TRANSACTION.
     */
    private static final int TRANSACTION_Stub_registerModule = (IBinder.FIRST_CALL_TRANSACTION);
    private static final int TRANSACTION_Stub_unregisterModule = (IBinder.FIRST_CALL_TRANSACTION + 1);
    private static final int TRANSACTION_Stub_queryModuleBinder = (IBinder.FIRST_CALL_TRANSACTION + 2);
  }
}
