/*
 * Defines the plugin service's Binder interface together with both ends that carry it across
 * processes. A client-side proxy packs each call's arguments into a Parcel and sends them under a
 * numbered transaction. An abstract stub's onTransact unpacks those arguments and calls the
 * matching method on the service's own implementation. asInterface chooses between the two: a
 * binder that is local to this process is used directly, and a remote one is wrapped in a proxy.
 * Objects travel behind an int presence marker so that null survives the trip, callbacks travel as
 * binders, and calls whose result or failure matters wait for a reply while the rest go one-way
 * and return at once.
 */
package org.velreren.android.plugin.ipc;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import java.util.ArrayList;
import java.util.List;

import org.velreren.android.plugin.common.PluginDeliverData;
import org.velreren.video.module.plugin.exbean.PluginExBean;

/**
 * Binder contract for the plugin service. Each method has a fixed transaction code and uses the
 * token "org.velreren.android.plugin.ipc.AidlPlugService". The proxy and onTransact must agree on the
 * code, the token and the exact order of written fields. If they differ, calls across processes
 * read the wrong data or fail enforceInterface.
 */
public interface PlugService extends IInterface {
	/**
	 * The service-side implementation extends this class and supplies the abstract methods.
	 * Incoming transactions reach onTransact, which decodes them and calls those methods, so the
	 * Binder plumbing and the service logic live in one object.
	 */
	public static abstract class PlugServiceStub extends Binder implements PlugService {
		/**
		 * Client-side object used when the binder belongs to another process. Each method packs
		 * its arguments, calls transact with its code and, for two-way calls, unpacks the reply,
		 * so none of the real work happens here.
		 */
		private static class PlugServiceProxy implements PlugService {
			/**
			 * The remote service's binder, fixed at construction; every call goes through it.
			 */
			private IBinder binder;

			PlugServiceProxy(IBinder remote) {
				binder = remote;
			}

			public IBinder asBinder() {
				return binder;
			}

			public boolean checkPlugin(String pluginPkg) {
				// Both parcels come from the shared pool and are recycled in finally after the
				// result has been read, so they are returned even when transact throws.
				Parcel data = Parcel.obtain();
				Parcel reply = Parcel.obtain();
				try {
					boolean result = false;
					data.writeInterfaceToken("org.velreren.android.plugin.ipc.AidlPlugService");
					data.writeString(pluginPkg);
					// Flag 0 makes this a blocking two-way call: the thread waits until the stub
					// has filled reply.
					binder.transact(8, data, reply, 0);
					// This must come first, because the stub writes the no-exception header before
					// the result. readException rethrows any exception the service reported
					// instead of letting it be misread as the int.
					reply.readException();
					// The stub encodes the boolean as 1 or 0, and any non-zero value counts as
					// true, so a reply of 1 gives true and 0 gives false.
					int i = reply.readInt();
					if (i != 0) {
						result = true;
					}
					return result;
				} catch (RemoteException e) {
					throw rethrow(e);
				} finally {
					reply.recycle();
					data.recycle();
				}
			}

			public void disconnect() {
				Parcel data = Parcel.obtain();
				try {
					data.writeInterfaceToken("org.velreren.android.plugin.ipc.AidlPlugService");
					// Flag 1 makes the call one-way: transact returns without waiting, no reply
					// parcel is needed, and nothing the service does or throws comes back to the
					// caller.
					binder.transact(6, data, null, 1);
				} catch (RemoteException e) {
					throw rethrow(e);
				} finally {
					data.recycle();
				}
			}

			public PluginDeliverData exchangeDeliverData(PluginDeliverData deliverData) {
				Parcel data = Parcel.obtain();
				Parcel reply = Parcel.obtain();
				try {
					data.writeInterfaceToken("org.velreren.android.plugin.ipc.AidlPlugService");
					// A presence marker precedes the object: 1 followed by its fields, or 0 alone
					// for null. The stub reads the marker the same way, so a null argument arrives
					// as null.
					if (deliverData != null) {
						data.writeInt(1);
						deliverData.writeToParcel(data, 0);
					} else {
						data.writeInt(0);
					}
					binder.transact(5, data, reply, 0);
					reply.readException();
					// The same marker is used on the way back: 0 means the service returned null,
					// so null is returned without touching the creator.
					if (reply.readInt() != 0) {
						return PluginDeliverData.CREATOR.createFromParcel(reply);
					}
					return null;
				} catch (RemoteException e) {
					throw rethrow(e);
				} finally {
					reply.recycle();
					data.recycle();
				}
			}

			public String getPackageName() {
				Parcel data = Parcel.obtain();
				Parcel reply = Parcel.obtain();
				try {
					data.writeInterfaceToken("org.velreren.android.plugin.ipc.AidlPlugService");
					binder.transact(11, data, reply, 0);
					reply.readException();
					// Parcel strings carry null through, so this is null when the service returned
					// null.
					String str = reply.readString();
					return str;
				} catch (RemoteException e) {
					throw rethrow(e);
				} finally {
					reply.recycle();
					data.recycle();
				}
			}

			public List<String> getPluginList() {
				Parcel data = Parcel.obtain();
				Parcel reply = Parcel.obtain();
				try {
					data.writeInterfaceToken("org.velreren.android.plugin.ipc.AidlPlugService");
					binder.transact(12, data, reply, 0);
					reply.readException();
					// Returns a new list read from the reply, or null when the service returned a
					// null list, so callers must handle both.
					ArrayList<String> pluginList = reply.createStringArrayList();
					return pluginList;
				} catch (RemoteException e) {
					throw rethrow(e);
				} finally {
					reply.recycle();
					data.recycle();
				}
			}

			public int getVersion() {
				Parcel data = Parcel.obtain();
				Parcel reply = Parcel.obtain();
				try {
					data.writeInterfaceToken("org.velreren.android.plugin.ipc.AidlPlugService");
					binder.transact(3, data, reply, 0);
					reply.readException();
					int i = reply.readInt();
					return i;
				} catch (RemoteException e) {
					throw rethrow(e);
				} finally {
					reply.recycle();
					data.recycle();
				}
			}

			public void sendExBean(PluginExBean exBean) {
				Parcel data = Parcel.obtain();
				Parcel reply = Parcel.obtain();
				try {
					data.writeInterfaceToken("org.velreren.android.plugin.ipc.AidlPlugService");
					if (exBean != null) {
						data.writeInt(1);
						exBean.writeToParcel(data, 0);
					} else {
						data.writeInt(0);
					}
					// Unlike notifyExBean, which sends the same payload one-way under code 18,
					// this waits for the service to finish and surfaces its exceptions through
					// readException, even though no value comes back.
					binder.transact(15, data, reply, 0);
					reply.readException();
				} catch (RemoteException e) {
					throw rethrow(e);
				} finally {
					reply.recycle();
					data.recycle();
				}
			}

			public void sendExBeanWithCallback(PluginExBean pluginExBean, AidlPlugCallback callback) {
				Parcel data = Parcel.obtain();
				try {
					IBinder callbackBinder = null;
					data.writeInterfaceToken("org.velreren.android.plugin.ipc.AidlPlugService");
					if (pluginExBean != null) {
						data.writeInt(1);
						pluginExBean.writeToParcel(data, 0);
					} else {
						data.writeInt(0);
					}
					// A null callback is written as a null binder, which the stub's asInterface
					// turns back into null. Otherwise the callback's binder lets the service call
					// back into this process.
					if (callback != null) {
						callbackBinder = callback.asBinder();
					}
					data.writeStrongBinder(callbackBinder);
					// Sent one-way, so any answer can reach the caller only through the callback
					// binder written above.
					binder.transact(16, data, null, 1);
				} catch (RemoteException e) {
					throw rethrow(e);
				} finally {
					data.recycle();
				}
			}

			public void notifyExBean(PluginExBean exBean) {
				Parcel data = Parcel.obtain();
				try {
					data.writeInterfaceToken("org.velreren.android.plugin.ipc.AidlPlugService");
					if (exBean != null) {
						data.writeInt(1);
						exBean.writeToParcel(data, 0);
					} else {
						data.writeInt(0);
					}
					binder.transact(18, data, null, 1);
				} catch (RemoteException e) {
					throw rethrow(e);
				} finally {
					data.recycle();
				}
			}

			public PluginExBean queryExBean(PluginExBean exBean) {
				Parcel data = Parcel.obtain();
				Parcel reply = Parcel.obtain();
				try {
					data.writeInterfaceToken("org.velreren.android.plugin.ipc.AidlPlugService");
					if (exBean != null) {
						data.writeInt(1);
						exBean.writeToParcel(data, 0);
					} else {
						data.writeInt(0);
					}
					binder.transact(17, data, reply, 0);
					reply.readException();
					if (reply.readInt() != 0) {
						return PluginExBean.CREATOR.createFromParcel(reply);
					}
					return null;
				} catch (RemoteException e) {
					throw rethrow(e);
				} finally {
					reply.recycle();
					data.recycle();
				}
			}

			public void notifyDeliverData(PluginDeliverData deliverData) {
				Parcel data = Parcel.obtain();
				try {
					data.writeInterfaceToken("org.velreren.android.plugin.ipc.AidlPlugService");
					if (deliverData != null) {
						data.writeInt(1);
						deliverData.writeToParcel(data, 0);
					} else {
						data.writeInt(0);
					}
					binder.transact(14, data, null, 1);
				} catch (RemoteException e) {
					throw rethrow(e);
				} finally {
					data.recycle();
				}
			}

			/**
			 * The callback crosses as its binder, so the service receives a proxy to it, or the
			 * object itself when both sides share a process. Because the call is one-way,
			 * registration may not yet have run when this returns.
			 */
			public void registerCallback(AidlPlugCallback callback) {
				Parcel data = Parcel.obtain();
				try {
					IBinder callbackBinder = null;
					data.writeInterfaceToken("org.velreren.android.plugin.ipc.AidlPlugService");
					if (callback != null) {
						callbackBinder = callback.asBinder();
					}
					data.writeStrongBinder(callbackBinder);
					binder.transact(1, data, null, 1);
				} catch (RemoteException e) {
					throw rethrow(e);
				} finally {
					data.recycle();
				}
			}

			public boolean removePlugin(String pluginPkg) {
				Parcel data = Parcel.obtain();
				Parcel reply = Parcel.obtain();
				try {
					boolean result = false;
					data.writeInterfaceToken("org.velreren.android.plugin.ipc.AidlPlugService");
					data.writeString(pluginPkg);
					binder.transact(10, data, reply, 0);
					reply.readException();
					int i = reply.readInt();
					if (i != 0) {
						result = true;
					}
					return result;
				} catch (RemoteException e) {
					throw rethrow(e);
				} finally {
					reply.recycle();
					data.recycle();
				}
			}

			public void sendBean(IPCBean bean) {
				Parcel data = Parcel.obtain();
				try {
					data.writeInterfaceToken("org.velreren.android.plugin.ipc.AidlPlugService");
					if (bean != null) {
						data.writeInt(1);
						bean.writeToParcel(data, 0);
					} else {
						data.writeInt(0);
					}
					binder.transact(4, data, null, 1);
				} catch (RemoteException e) {
					throw rethrow(e);
				} finally {
					data.recycle();
				}
			}

			public void sendDeliverData(PluginDeliverData deliverData) {
				Parcel data = Parcel.obtain();
				try {
					data.writeInterfaceToken("org.velreren.android.plugin.ipc.AidlPlugService");
					if (deliverData != null) {
						data.writeInt(1);
						deliverData.writeToParcel(data, 0);
					} else {
						data.writeInt(0);
					}
					binder.transact(13, data, null, 1);
				} catch (RemoteException e) {
					throw rethrow(e);
				} finally {
					data.recycle();
				}
			}

			/**
			 * type is written before pluginPkg. The stub reads them in that order through
			 * left-to-right argument evaluation, so swapping either side would make it read the
			 * int as a string.
			 */
			public void sendEvent(int type, String pluginPkg) {
				Parcel data = Parcel.obtain();
				try {
					data.writeInterfaceToken("org.velreren.android.plugin.ipc.AidlPlugService");
					data.writeInt(type);
					data.writeString(pluginPkg);
					binder.transact(9, data, null, 1);
				} catch (RemoteException e) {
					throw rethrow(e);
				} finally {
					data.recycle();
				}
			}

			public void setEnabled(boolean enabled) {
				Parcel data = Parcel.obtain();
				try {
					data.writeInterfaceToken("org.velreren.android.plugin.ipc.AidlPlugService");
					// The boolean is sent as 1 or 0, and the stub turns any non-zero int back into
					// true.
					if (enabled) {
						data.writeInt(1);
					} else {
						data.writeInt(0);
					}
					binder.transact(7, data, null, 1);
				} catch (RemoteException e) {
					throw rethrow(e);
				} finally {
					data.recycle();
				}
			}

			public void unregisterCallback(AidlPlugCallback callback) {
				Parcel data = Parcel.obtain();
				try {
					IBinder cb = null;
					data.writeInterfaceToken("org.velreren.android.plugin.ipc.AidlPlugService");
					if (callback != null) {
						cb = callback.asBinder();
					}
					data.writeStrongBinder(cb);
					binder.transact(2, data, null, 1);
				} catch (RemoteException e) {
					throw rethrow(e);
				} finally {
					data.recycle();
				}
			}

			// Passes the remote exception on unchanged, as the interface methods declare no checked exceptions
			@SuppressWarnings("unchecked")
			private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
				// The cast to T is unchecked and erased, so the original RemoteException is thrown
				// as it is. The declared RuntimeException return only lets callers write throw
				// rethrow(e) so the compiler sees that every path ends.
				throw (T) thrown;
			}
		}

		public PlugServiceStub() {
			// Registers this object under the token so that queryLocalInterface in asInterface
			// finds it when client and service share a process.
			attachInterface(this, "org.velreren.android.plugin.ipc.AidlPlugService");
		}

		/**
		 * Returns null for a null binder. For a binder in this process holding a local
		 * PlugService, it returns that object itself, so calls run directly without parceling;
		 * otherwise it returns a new proxy that sends each call as a transaction.
		 */
		public static PlugService asInterface(IBinder obj) {
			if (obj == null) {
				return null;
			}
			IInterface iin = obj.queryLocalInterface("org.velreren.android.plugin.ipc.AidlPlugService");
			if ((iin != null) && ((iin instanceof PlugService))) {
				return (PlugService) iin;
			}
			return new PlugServiceProxy(obj);
		}

		public IBinder asBinder() {
			return this;
		}

		/**
		 * Returns false only where the superclass does not handle the code. Each known code must
		 * read data in exactly the order its proxy method wrote it.
		 */
		public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
			switch (code) {
			default:
				return super.onTransact(code, data, reply, flags);
			// Answers a descriptor query with the token itself; this is the only case that skips
			// enforceInterface.
			case 1598968902:
				reply.writeString("org.velreren.android.plugin.ipc.AidlPlugService");
				return true;
			case 1:
				// enforceInterface reads and checks the token the proxy wrote first, and throws if
				// it differs, before any argument is read.
				data.enforceInterface("org.velreren.android.plugin.ipc.AidlPlugService");
				// One-way calls such as this write nothing to reply.
				registerCallback(AidlPlugCallback.Stub.asInterface(data.readStrongBinder()));
				return true;
			case 2:
				data.enforceInterface("org.velreren.android.plugin.ipc.AidlPlugService");
				unregisterCallback(AidlPlugCallback.Stub.asInterface(data.readStrongBinder()));
				return true;
			case 3:
				data.enforceInterface("org.velreren.android.plugin.ipc.AidlPlugService");
				int version = getVersion();
				// writeNoException must come before the result, since the proxy calls
				// readException before reading it.
				reply.writeNoException();
				reply.writeInt(version);
				return true;
			case 4:
				data.enforceInterface("org.velreren.android.plugin.ipc.AidlPlugService");
				IPCBean ipcBean = null;
				if (data.readInt() != 0) {
					ipcBean = IPCBean.CREATOR.createFromParcel(data);
				}
				sendBean(ipcBean);
				return true;
			case 5:
				data.enforceInterface("org.velreren.android.plugin.ipc.AidlPlugService");
				PluginDeliverData exchangeIn = null;
				if (data.readInt() != 0) {
					exchangeIn = PluginDeliverData.CREATOR.createFromParcel(data);
				}
				PluginDeliverData exchangeOut = exchangeDeliverData(exchangeIn);
				reply.writeNoException();
				if (exchangeOut != null) {
					reply.writeInt(1);
					// Flag 1 marks the object as a return value when it is written into the reply.
					exchangeOut.writeToParcel(reply, 1);
				} else {
					reply.writeInt(0);
				}
				return true;
			case 6:
				data.enforceInterface("org.velreren.android.plugin.ipc.AidlPlugService");
				disconnect();
				return true;
			case 7:
				data.enforceInterface("org.velreren.android.plugin.ipc.AidlPlugService");
				setEnabled(data.readInt() != 0);
				return true;
			case 8:
				data.enforceInterface("org.velreren.android.plugin.ipc.AidlPlugService");
				boolean checked = checkPlugin(data.readString());
				reply.writeNoException();
				int checkResult = 0;
				if (checked) {
					checkResult = 1;
				}
				reply.writeInt(checkResult);
				return true;
			case 9:
				data.enforceInterface("org.velreren.android.plugin.ipc.AidlPlugService");
				sendEvent(data.readInt(), data.readString());
				return true;
			case 10:
				data.enforceInterface("org.velreren.android.plugin.ipc.AidlPlugService");
				boolean removed = removePlugin(data.readString());
				reply.writeNoException();
				int removeResult = 0;
				if (removed) {
					removeResult = 1;
				}
				reply.writeInt(removeResult);
				return true;
			case 11:
				data.enforceInterface("org.velreren.android.plugin.ipc.AidlPlugService");
				String str = getPackageName();
				reply.writeNoException();
				reply.writeString(str);
				return true;
			case 12:
				data.enforceInterface("org.velreren.android.plugin.ipc.AidlPlugService");
				List<String> pluginList = getPluginList();
				reply.writeNoException();
				// writeStringList writes a null list as a marker that the proxy's
				// createStringArrayList reads back as null.
				reply.writeStringList(pluginList);
				return true;
			case 13:
				data.enforceInterface("org.velreren.android.plugin.ipc.AidlPlugService");
				PluginDeliverData sentData = null;
				if (data.readInt() != 0) {
					sentData = PluginDeliverData.CREATOR.createFromParcel(data);
				}
				sendDeliverData(sentData);
				return true;
			case 14:
				data.enforceInterface("org.velreren.android.plugin.ipc.AidlPlugService");
				PluginDeliverData notifiedData = null;
				if (data.readInt() != 0) {
					notifiedData = PluginDeliverData.CREATOR.createFromParcel(data);
				}
				notifyDeliverData(notifiedData);
				return true;
			case 15:
				data.enforceInterface("org.velreren.android.plugin.ipc.AidlPlugService");
				PluginExBean sentExBean = null;
				if (data.readInt() != 0) {
					sentExBean = PluginExBean.CREATOR.createFromParcel(data);
				}
				sendExBean(sentExBean);
				// Written after sendExBean returns, so the waiting caller is released only once
				// the service has handled the bean.
				reply.writeNoException();
				return true;
			case 16:
				data.enforceInterface("org.velreren.android.plugin.ipc.AidlPlugService");
				PluginExBean callbackExBean = null;
				if (data.readInt() != 0) {
					callbackExBean = PluginExBean.CREATOR.createFromParcel(data);
				}
				// The bean and its marker are read in the if above before readStrongBinder runs
				// here, matching the proxy, which writes the bean before the callback binder.
				sendExBeanWithCallback(callbackExBean, AidlPlugCallback.Stub.asInterface(data.readStrongBinder()));
				return true;
			case 17:
				data.enforceInterface("org.velreren.android.plugin.ipc.AidlPlugService");
				PluginExBean queryIn = null;
				if (data.readInt() != 0) {
					queryIn = PluginExBean.CREATOR.createFromParcel(data);
				}
				PluginExBean queryOut = queryExBean(queryIn);
				reply.writeNoException();
				if (queryOut != null) {
					reply.writeInt(1);
					queryOut.writeToParcel(reply, 1);
				} else {
					reply.writeInt(0);
				}
				return true;
			case 18:
				data.enforceInterface("org.velreren.android.plugin.ipc.AidlPlugService");
				PluginExBean notifiedExBean = null;
				if (data.readInt() != 0) {
					notifiedExBean = PluginExBean.CREATOR.createFromParcel(data);
				}
				notifyExBean(notifiedExBean);
				return true;
			}
		}
	}

	/**
	 * Each method below runs in the service for calls from other processes, or directly on the
	 * caller's thread when asInterface returned the local object. The proxy's versions leave out
	 * throws RemoteException and pass such exceptions on unchecked.
	 */
	public abstract boolean checkPlugin(String pluginPkg) throws RemoteException;

	public abstract void disconnect() throws RemoteException;

	public abstract PluginDeliverData exchangeDeliverData(PluginDeliverData deliverData) throws RemoteException;

	public abstract String getPackageName() throws RemoteException;

	public abstract List<String> getPluginList() throws RemoteException;

	public abstract int getVersion() throws RemoteException;

	public abstract void sendExBean(PluginExBean exBean) throws RemoteException;

	/**
	 * The callback may be null; it travels as a binder written after the bean.
	 */
	public abstract void sendExBeanWithCallback(PluginExBean exBean, AidlPlugCallback callback) throws RemoteException;

	public abstract void notifyExBean(PluginExBean exBean) throws RemoteException;

	public abstract PluginExBean queryExBean(PluginExBean exBean) throws RemoteException;

	public abstract void notifyDeliverData(PluginDeliverData deliverData) throws RemoteException;

	public abstract void registerCallback(AidlPlugCallback callback) throws RemoteException;

	public abstract boolean removePlugin(String pluginPkg) throws RemoteException;

	public abstract void sendBean(IPCBean bean) throws RemoteException;

	public abstract void sendDeliverData(PluginDeliverData deliverData) throws RemoteException;

	public abstract void sendEvent(int type, String pluginPkg) throws RemoteException;

	public abstract void setEnabled(boolean enabled) throws RemoteException;

	public abstract void unregisterCallback(AidlPlugCallback callback) throws RemoteException;
}
