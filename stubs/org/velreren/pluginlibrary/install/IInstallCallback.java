package org.velreren.pluginlibrary.install;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

import org.velreren.pluginlibrary.pm.PluginLiteInfo;

/**
 * Stand-in for the plugin framework's binder callback of an install.
 */
public interface IInstallCallback extends IInterface {

    void onPackageInstalled(PluginLiteInfo info) throws RemoteException;

    void onPackageInstallFail(PluginLiteInfo info, int failReason) throws RemoteException;

    /**
     * Unlike an AIDL-generated Stub, there is no asInterface and no onTransact override, so it is
     * called only directly, never through binder transactions.
     */
    abstract class Stub extends Binder implements IInstallCallback {
        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
