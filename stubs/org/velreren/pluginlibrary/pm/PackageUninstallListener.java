package org.velreren.pluginlibrary.pm;

import android.os.RemoteException;

/**
 * Stand-in for the plugin framework's uninstall callback type, as uninstall takes it: told the
 * package and the result (3 = uninstalled).
 */
public interface PackageUninstallListener {

    void onPackageUninstalled(String packageName, int resultCode) throws RemoteException;
}
