/*
 * Decides whether each outgoing service call, broadcast or package query may run. It takes the
 * target package from the Intent and asks the optional CallInterceptor only about calls aimed at
 * other packages. Callers wrap the real platform call in a Supplier: guardedCall either runs it or
 * returns a default, guardedQuery also filters implicit query results entry by entry, and
 * pickResolveInfo chooses one service from a list. The context, plugin name, interceptor and
 * plugin list come from the constructor and are shared by every wrapper built over one dispatcher.
 */
package org.velreren.video.ipc.proxy;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.content.pm.ApplicationInfo;
import android.content.pm.ResolveInfo;
import android.os.Handler;
import android.support.annotation.CheckResult;
import android.support.annotation.Nullable;
import android.support.annotation.VisibleForTesting;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class HookDispatcher {
    /**
     * Context being wrapped; its package name marks a call as internal, so the call passes without
     * the interceptor being asked.
     */
    final Context context;
    final String pluginName;
    /**
     * When this is null, isBlocked is false for every package, so every call and every query entry
     * passes.
     */
    @Nullable @VisibleForTesting CallInterceptor interceptor;
    final List<RegistrationHost> plugins;

    /**
     * VoidAction returns null after sending, so sent is null when the broadcast went out and FALSE
     * only when guardedCall returned its false default. The == test holds because the boxed
     * literal false is Boolean.FALSE. In that blocked case a supplied result receiver still gets
     * onReceive, called directly on this thread with the Intent and a HookedContext around c.
     */
    void dispatchBroadcast(Context c, Intent i, RuntimeSupplier<Boolean> superAction, @Nullable BroadcastReceiver resultReceiver) {
        Boolean sent = guardedCall(CallType.BROADCAST, i, false, superAction);
        if (sent == Boolean.FALSE && resultReceiver != null) {
            resultReceiver.onReceive(new HookedContext(c), i);
        }
    }

    /**
     * An Intent with no component or package, or one aimed at this app's own package, runs without
     * the interceptor being asked. Otherwise a rejected call returns asDefault without running the
     * supplier. Example: component com.example.other/.Svc with an interceptor answering false
     * yields asDefault.
     */
    @CheckResult
    <R, T extends Throwable> R guardedCall(CallType type, Intent intent, @Nullable R asDefault, Supplier<R, T> guarded) {
        String pack = targetPackage(intent);
        if (pack == null) { // no explicit target package, let it pass.
            return guarded.get();
        }
        if (context.getPackageName().equals(pack)) { // internal component, let it pass.
            return guarded.get();
        }
        if (isBlocked(type, intent, pack)) {
            return asDefault;
        }
        return guarded.get();
    }

    @CheckResult
    <T extends Throwable> List<ResolveInfo> guardedQuery(final CallType type, final Intent intent, final Supplier<List<ResolveInfo>, T> guarded) {
        // Returned through guardedCall when an explicit target package is rejected.
        final List<ResolveInfo> emptyList = Collections.emptyList();
        Supplier<List<ResolveInfo>, T> filtered = new Supplier<List<ResolveInfo>, T>() {
            @Override
            public List<ResolveInfo> get() {
                List<ResolveInfo> out = guarded.get();
                if (interceptor == null) return out;
                // Explicit targets were already judged by guardedCall before this supplier ran, so
                // their list is returned unfiltered.
                if (targetPackage(intent) != null) return out;

                List<ResolveInfo> allowed = new ArrayList<ResolveInfo>(out.size());
                for (ResolveInfo resolveInfo : out) {
                    String name = null;
                    if (type == CallType.QUERY_SERVICES) {
                        name = resolveInfo.serviceInfo.packageName;
                    } else if (type == CallType.QUERY_RECEIVERS) {
                        // Receiver matches carry their package in activityInfo; entries of any
                        // other call type keep a null name and are always kept.
                        name = resolveInfo.activityInfo.packageName;
                    }
                    // entries the interceptor rejects are left out of the returned list
                    if (name == null || !isBlocked(type, intent, name)) {
                        allowed.add(resolveInfo);
                    }
                }
                return allowed;
            }
        };
        return guardedCall(type, intent, emptyList, filtered);
    }

    /**
     * The component's package takes precedence over Intent.getPackage(); the result is null when
     * neither is set, and guardedCall treats that as pass-through.
     */
    static String targetPackage(Intent intent) {
        ComponentName name = intent.getComponent();
        return name != null ? name.getPackageName() :
                intent.getPackage();
    }

    /**
     * intercept returns true to allow, so a call is blocked only when an interceptor exists and
     * answers false.
     */
    private boolean isBlocked(CallType type, @Nullable Intent intent, String pack) {
        return interceptor != null && !interceptor.intercept(type, intent, pack);
    }

    enum ServiceEvent {
        BIND_SERVICE,
        START_SERVICE,
        FILTER_BG_SERVICE,
    }

    /**
     * Returns the first entry that belongs to this process's uid or is accepted by the
     * interceptor. It returns null when the list is null, empty or entirely rejected. One
     * FILTER_BG_SERVICE event is logged per entry examined, up to and including the one returned.
     * Example: for [other uid rejected, other uid allowed], two events are logged and the second
     * entry is returned.
     */
    @Nullable ResolveInfo pickResolveInfo(CallType type, Intent intent, @Nullable List<ResolveInfo> out, String logTag) {
        if (out == null || out.isEmpty()) return null;

        final int uid = android.os.Process.myUid();
        for (ResolveInfo i : out) {
            ApplicationInfo info = i.serviceInfo.applicationInfo;
            // entries of other uids are skipped when the interceptor rejects them
            boolean blocked = info.uid != uid && interceptor != null
                    && !interceptor.intercept(type, intent, info.packageName);
            HookLog.logEvent(logTag, ServiceEvent.FILTER_BG_SERVICE, info.packageName, intent.toString());
            if (!blocked) {
                return i;
            }
        }
        return null;
    }

    void recordEvent(String logTag, Intent service, @Nullable String pack, ServiceEvent type) {
        // no-op
    }

    /**
     * Handed to the result receivers of blocked broadcasts. Its registerReceiver calls are logged
     * with a stack trace and its bindService calls are logged before being passed on.
     */
    class HookedContext extends ContextWrapper {
        HookedContext(Context context) {
            super(context);
        }

        @Override
        public Intent registerReceiver(BroadcastReceiver receiver, IntentFilter filter) {
            // Routes the two-argument form through the four-argument override so that both forms
            // are logged.
            return registerReceiver(receiver, filter, null, null);
        }

        @Override
        public Intent registerReceiver(BroadcastReceiver receiver, IntentFilter filter,
                                       @Nullable String broadcastPermission, @Nullable Handler scheduler) {
            HookLog.logInvokeWithTrace(pluginName, "registerReceiver:"+broadcastPermission);
            return super.registerReceiver(receiver, filter, broadcastPermission, scheduler);
        }

        @Override
        public boolean bindService(Intent service, ServiceConnection conn, int flags) {
            HookLog.logEvent(pluginName, ServiceEvent.BIND_SERVICE, targetPackage(service), service.toString());
            return super.bindService(service, conn, flags);
        }
    }

    interface Supplier<R, T extends Throwable> {
        R get();
    }

    interface RuntimeSupplier<R> extends Supplier<R, RuntimeException> {
    }

    /**
     * Adapts a void platform call to RuntimeSupplier<Boolean>; the null it returns is how
     * dispatchBroadcast tells a sent broadcast from a blocked one.
     */
    abstract static class VoidAction implements RuntimeSupplier<Boolean> {
        @Override
        public Boolean get() {
            execute();
            return null;
        }

        abstract void execute();
    }

    HookDispatcher(String pluginName, Context context, HookConfig config) {
        this.pluginName = pluginName;
        this.context = context;
        // A null interceptor disables all filtering; null plugins leave WrapContext without
        // service hooks.
        this.interceptor = config.interceptor;
        this.plugins = config.plugins;
    }

}
