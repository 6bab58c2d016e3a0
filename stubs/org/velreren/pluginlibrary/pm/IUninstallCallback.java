package org.velreren.pluginlibrary.pm;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;

/**
 * Stand-in for the plugin framework's binder callback of an uninstall.
 */
public interface IUninstallCallback extends IInterface, PackageUninstallListener {

    abstract class Stub extends Binder implements IUninstallCallback {
        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
