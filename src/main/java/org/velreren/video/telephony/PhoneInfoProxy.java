/*
 * Wraps a real TelephonyManager so that each read of a device identifier is logged and then passed
 * through. register announces the proxy under the service name "phone". invoke is then given the
 * real manager, stores it, and returns this proxy in its place. Every overridden getter logs its
 * name, with the slot index where one is given, under the stored tag and then calls the stored
 * manager.
 */
package org.velreren.video.telephony;

import android.content.Context;
import android.telephony.TelephonyManager;

import org.velreren.video.ipc.proxy.HookLog;
import org.velreren.video.ipc.proxy.RegistrationHost;

public class PhoneInfoProxy extends TelephonyManager implements RegistrationHost, RegistrationHost.Invoker {

    TelephonyManager telephony;
    String tag;

    public PhoneInfoProxy(Context context) {
        super(context);
    }

    @Override
    public void register(RegistrationHost.EventListener listener) {
        // The listener receives the name "phone" and this object as the Invoker, and is expected
        // to call invoke later.
        listener.onEvent("phone", this);
    }

    @Override
    public Object invoke(String moduleName, Object afterObj, String serviceID) {
        // The tag is rebuilt on every call, including calls where serviceID is not "phone" and
        // null is returned.
        tag = moduleName + ".TelephonyManager";
        if ("phone".equals(serviceID)) {
            // The real manager is kept so that every getter below can delegate to it.
            telephony = (TelephonyManager) afterObj;
            return this;
        }
        return null;
    }

    @Override
    public String getDeviceId() {
        HookLog.logInvoke(tag, "getDeviceId");
        // This needs invoke to have run with serviceID "phone"; until then telephony is null.
        return telephony.getDeviceId();
    }

    @Override
    public String getDeviceId(int slotIndex) {
        HookLog.logInvoke(tag, "getDeviceId:" + slotIndex);
        // The slot index goes into the log label, for example "getDeviceId:1", and is then passed
        // through unchanged.
        return telephony.getDeviceId(slotIndex);
    }

    @Override
    public String getImei() {
        HookLog.logInvoke(tag, "getImei");
        return telephony.getImei();
    }

    @Override
    public String getImei(int slotIndex) {
        HookLog.logInvoke(tag, "getImei:" + slotIndex);
        return telephony.getImei(slotIndex);
    }

    @Override
    public String getMeid() {
        HookLog.logInvoke(tag, "getMeid");
        return telephony.getMeid();
    }

    @Override
    public String getMeid(int slotIndex) {
        HookLog.logInvoke(tag, "getMeid:" + slotIndex);
        return telephony.getMeid(slotIndex);
    }

    @Override
    public String getSimSerialNumber() {
        HookLog.logInvoke(tag, "getSimSerialNumber");
        return telephony.getSimSerialNumber();
    }

    @Override
    public String getLine1Number() {
        HookLog.logInvoke(tag, "getLine1Number");
        return telephony.getLine1Number();
    }

    @Override
    public String getSubscriberId() {
        HookLog.logInvoke(tag, "getSubscriberId");
        return telephony.getSubscriberId();
    }
}
