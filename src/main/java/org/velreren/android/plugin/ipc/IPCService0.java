/*
 * Reuses the parent service unchanged except for the process name it reports.
 */
package org.velreren.android.plugin.ipc;

public class IPCService0 extends IPCService1 {

    @Override
    public String getProcessName() {
        return "com.velreren.video";
    }

}
