/*
 * Reuses the parent service unchanged, reporting the downloader process name instead.
 */
package org.velreren.android.plugin.ipc;

public class IPCService3 extends IPCService1 {

    @Override
    public String getProcessName() {
        return "com.velreren.video:downloader";
    }
}
