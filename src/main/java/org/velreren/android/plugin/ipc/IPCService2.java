/*
 * Reuses the parent service unchanged, reporting the plugin2 process name instead.
 */
package org.velreren.android.plugin.ipc;

public class IPCService2 extends IPCService1 {

    @Override
    public String getProcessName(){
        return "com.velreren.video:plugin2";
    }

}
