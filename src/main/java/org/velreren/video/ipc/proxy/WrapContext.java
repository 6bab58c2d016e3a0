/*
 * Wraps an Android Context so that service starts and binds, broadcasts, package manager queries
 * and system service lookups made through it pass a HookDispatcher check or a plugin hook, with
 * calls logged under a per-plugin tag. wrapWithConfig builds the dispatcher and one or two
 * WrapContext instances. Where the app context is an Application, it also builds a
 * WrapApplication, so getApplicationContext returns a wrapped object too. Each guarded override
 * logs, hands the real call to the dispatcher as a supplier that invokes the ContextWrapper super
 * method, and returns what the dispatcher yields. Plugins register system service hooks when a
 * wrapper is constructed.
 */
package org.velreren.video.ipc.proxy;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.ComponentCallbacks;
import android.content.ComponentName;
import android.content.ContentResolver;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.IContentProvider;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import android.content.pm.ResolveInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.UserHandle;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresApi;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.velreren.video.ipc.proxy.HookDispatcher.RuntimeSupplier;
import org.velreren.video.ipc.proxy.HookDispatcher.ServiceEvent;
import org.velreren.video.ipc.proxy.HookDispatcher.VoidAction;

public class WrapContext extends ContextWrapper {
    /**
     * The constructor gives these holders create() bodies that build the wrapped base context,
     * package manager and content resolver.
     */
    private Lazy<Context> baseContextHolder;
    private Lazy<PackageManager> packageManagerHolder;
    private Lazy<ContentResolver> resolverHolder;
    /**
     * What getApplicationContext returns: the app argument given to the constructor, or this
     * wrapper itself when that argument was null.
     */
    private Context appContext;

    String logTag;
    HookDispatcher dispatcher;
    /**
     * Maps service names to the hooks registered by plugins. It is null when the dispatcher has no
     * plugins, and then getSystemService returns platform services unchanged.
     */
    @Nullable private ServiceHookRegistry serviceHooks;

    /**
     * When HookGlobals.enabled is false the given context itself is returned; otherwise it is
     * wrapped with the default config.
     */
    public static Context wrap(Context c, String pluginName) {
        if (HookGlobals.enabled) {
            return wrapWithConfig(c, pluginName, HookConfig.withDefaults(c));
        } else {
            return c;
        }
    }

    public static Context wrapWithConfig(Context c, String pluginName, HookConfig config) {
        if (!HookGlobals.enabled) {
            return c;
        } else if (c instanceof WrapContext) {
            return (WrapContext) c;
        } else {
            Context out;
            Context app = c.getApplicationContext();
            // Every WrapContext built below shares this dispatcher and, through its constructor,
            // uses c as its base. The app argument only decides what getApplicationContext
            // returns.
            HookDispatcher dispatcher = new HookDispatcher(pluginName, c, config);
            if (app instanceof Application) {
                final Application realApp = (Application) app;
                // The WrapApplication starts with no base context, so one is attached right after.
                // When c is itself the app context, out serves as that base; otherwise it is a
                // second WrapContext whose application context is the real Application.
                final WrapApplication application = new WrapApplication(realApp, pluginName);
                out = new WrapContext(dispatcher, application, pluginName);
                Context base = (c == app) ? out : new WrapContext(dispatcher, realApp, pluginName);
                application.attachBaseContext(base);
            } else {
                // Without an Application, wrapping the app context itself passes null here, so out
                // reports itself as its own application context.
                Context base = (c == app) ? null : new WrapContext(dispatcher, app, pluginName);
                out = new WrapContext(dispatcher, base, pluginName);
            }
            return out;
        }
    }

    @Override
    public ComponentName startService(final Intent service) {
        // Logged before the check, so blocked starts also appear in the log.
        HookLog.logEvent(logTag, ServiceEvent.START_SERVICE, HookDispatcher.targetPackage(service), service.toString());
        // A blocked start returns the null default, just as a start the platform could not resolve
        // does; the event is recorded only for a non-null name.
        ComponentName name = dispatcher.guardedCall(CallType.START_SERVICE, service, null, new RuntimeSupplier<ComponentName>() {
            @Override
            public ComponentName get() {
                return startServiceSuper();
            }

            public ComponentName startServiceSuper() {
                return WrapContext.super.startService(service);
            }
        });
        if (name != null) {
            dispatcher.recordEvent(logTag, service, name.getPackageName(), ServiceEvent.START_SERVICE);
        }
        return name;
    }

    @Override
    public boolean bindService(final Intent service, final ServiceConnection conn, final int flags) {
        HookLog.logEvent(logTag, ServiceEvent.BIND_SERVICE, HookDispatcher.targetPackage(service), service.toString());
        // A blocked bind yields false without reaching the platform, so conn gets no callback.
        // Unboxing is fine because both paths give a non-null Boolean.
        boolean acquired = dispatcher.guardedCall(CallType.BIND_SERVICE, service, false, new RuntimeSupplier<Boolean>() {
            @Override
            public Boolean get() {
                return bindServiceSuper();
            }

            public Boolean bindServiceSuper() {
                return WrapContext.super.bindService(service, conn, flags);
            }
        });
        if (acquired) {
            dispatcher.recordEvent(logTag, service, HookDispatcher.targetPackage(service), ServiceEvent.BIND_SERVICE);
        }
        return acquired;
    }

    @Override
    public void sendBroadcast(final Intent intent) {
        HookLog.logInvoke(logTag, "sendBroadcast:" + intent.toString());
        // The super call runs only through VoidAction; with a null result receiver, a blocked
        // plain broadcast is dropped with nothing delivered.
        dispatcher.dispatchBroadcast(this, intent, new VoidAction() {
            @Override
            void execute() {
                WrapContext.super.sendBroadcast(intent);
            }
        }, null);
    }

    @Override
    public void sendBroadcast(final Intent intent, final String receiverPermission) {
        HookLog.logInvoke(logTag, "sendBroadcast:" + intent.toString());
        dispatcher.dispatchBroadcast(this, intent, new VoidAction() {
            @Override
            void execute() {
                WrapContext.super.sendBroadcast(intent, receiverPermission);
            }
        }, null);
    }

    @Override
    @RequiresApi(17)
    public void sendBroadcastAsUser(final Intent intent, final UserHandle user) {
        HookLog.logInvoke(logTag, "sendBroadcastAsUser:" + intent.toString());
        // The AsUser variants need API 17 and follow the same pattern as their plain counterparts.
        dispatcher.dispatchBroadcast(this, intent, new VoidAction() {
            @Override
            void execute() {
                WrapContext.super.sendBroadcastAsUser(intent, user);
            }
        }, null);
    }

    @Override
    @RequiresApi(17)
    public void sendBroadcastAsUser(final Intent intent, final UserHandle user, final String receiverPermission) {
        HookLog.logInvoke(logTag, "sendBroadcastAsUser:" + intent.toString());
        dispatcher.dispatchBroadcast(this, intent, new VoidAction() {
            @Override
            void execute() {
                WrapContext.super.sendBroadcastAsUser(intent, user, receiverPermission);
            }
        }, null);
    }

    @Override
    public void sendOrderedBroadcast(final Intent intent, final String receiverPermission) {
        HookLog.logInvoke(logTag, "sendOrderedBroadcast:" + intent.toString());
        dispatcher.dispatchBroadcast(this, intent, new VoidAction() {
            @Override
            void execute() {
                WrapContext.super.sendOrderedBroadcast(intent, receiverPermission);
            }
        }, null);
    }

    @Override
    public void sendOrderedBroadcast(
            final Intent intent, final String receiverPermission, final BroadcastReceiver resultReceiver,
            final Handler scheduler, final int initialCode, final String initialData, final Bundle initialExtras) {
        HookLog.logInvoke(logTag, "sendOrderedBroadcast:" + intent.toString());
        // Passing resultReceiver lets dispatchBroadcast call it directly when the broadcast is
        // blocked, so an ordered sender still gets its final result callback.
        dispatcher.dispatchBroadcast(this, intent, new VoidAction() {
            @Override
            void execute() {
                WrapContext.super.sendOrderedBroadcast(
                        intent, receiverPermission, resultReceiver,
                        scheduler, initialCode, initialData, initialExtras);
            }
        }, resultReceiver);
    }

    @Override
    @RequiresApi(17)
    public void sendOrderedBroadcastAsUser(
            final Intent intent, final UserHandle user, final String receiverPermission, final BroadcastReceiver resultReceiver,
            final Handler scheduler, final int initialCode, final String initialData, final Bundle initialExtras) {
        HookLog.logInvoke(logTag, "sendOrderedBroadcastAsUser:" + intent.toString());
        // This has the same blocked-case result receiver handling as sendOrderedBroadcast.
        dispatcher.dispatchBroadcast(this, intent, new VoidAction() {
            @Override
            void execute() {
                WrapContext.super.sendOrderedBroadcastAsUser(
                        intent, user, receiverPermission, resultReceiver,
                        scheduler, initialCode, initialData, initialExtras);
            }
        }, resultReceiver);
    }

    @Override
    public void sendStickyBroadcast(final Intent intent) {
        HookLog.logInvoke(logTag, "sendStickyBroadcast:" + intent.toString());
        dispatcher.dispatchBroadcast(this, intent, new VoidAction() {
            @Override
            void execute() {
                WrapContext.super.sendStickyBroadcast(intent);
            }
        }, null);
    }

    @Override
    @RequiresApi(17)
    public void sendStickyBroadcastAsUser(final Intent intent, final UserHandle user) {
        HookLog.logInvoke(logTag, "sendStickyBroadcastAsUser:" + intent.toString());
        dispatcher.dispatchBroadcast(this, intent, new VoidAction() {
            @Override
            void execute() {
                WrapContext.super.sendStickyBroadcastAsUser(intent, user);
            }
        }, null);
    }

    @Override
    public void sendStickyOrderedBroadcast(
            final Intent intent, final BroadcastReceiver resultReceiver, final Handler scheduler,
            final int initialCode, final String initialData, final Bundle initialExtras) {
        HookLog.logInvoke(logTag, "sendStickyOrderedBroadcast:" + intent.toString());
        // Sticky ordered broadcasts also hand their result receiver over for the blocked case.
        dispatcher.dispatchBroadcast(this, intent, new VoidAction() {
            @Override
            void execute() {
                WrapContext.super.sendStickyOrderedBroadcast(
                        intent, resultReceiver, scheduler, initialCode, initialData, initialExtras);
            }
        }, resultReceiver);
    }

    @Override
    @RequiresApi(17)
    public void sendStickyOrderedBroadcastAsUser(
            final Intent intent, final UserHandle user, final BroadcastReceiver resultReceiver, final Handler scheduler,
            final int initialCode, final String initialData, final Bundle initialExtras) {
        HookLog.logInvoke(logTag, "sendStickyOrderedBroadcastAsUser:" + intent.toString());
        dispatcher.dispatchBroadcast(this, intent, new VoidAction() {
            @Override
            void execute() {
                WrapContext.super.sendStickyOrderedBroadcastAsUser(
                        intent, user, resultReceiver, scheduler, initialCode, initialData, initialExtras);
            }
        }, resultReceiver);
    }

    @Override
    public Object getSystemService(String name) {
        HookLog.logInvoke(logTag, "getSystemService:"+name);
        // The platform service is fetched first so that a hook can wrap or replace it; a null hook
        // result falls back to the platform object. Example: if a plugin registered name n,
        // getSystemService(n) returns hook.invoke(logTag, service, n) whenever that is non-null.
        Object service = super.getSystemService(name);
        if (serviceHooks != null) {
            RegistrationHost.Invoker hook = serviceHooks.hooks.get(name);
            if (hook != null) {
                Object hooked = hook.invoke(logTag, service, name);
                if (hooked != null) return hooked;
            }
        }
        return service;
    }

    @Override
    @RequiresApi(23)
    public int checkSelfPermission(String permission) {
        // Both permission checks are only logged with a stack trace and then answered by the
        // wrapped context, unchanged.
        HookLog.logInvokeWithTrace(logTag, "checkSelfPermission:"+permission);
        return super.checkSelfPermission(permission);
    }

    @Override
    public int checkPermission(String permission, int pid, int uid) {
        HookLog.logInvokeWithTrace(logTag, "checkPermission:"+permission);
        return super.checkPermission(permission, pid, uid);
    }

    @Override
    public ContentResolver getContentResolver() {
        // Content resolver requests get the HookedContentResolver built over the raw context's
        // resolver.
        return resolverHolder.get();
    }

    @Override
    public PackageManager getPackageManager() {
        // Any caller asking this context for the package manager gets HookedPackageManager, whose
        // service and receiver queries pass through the dispatcher.
        return packageManagerHolder.get();
    }

    @Override
    public Context getApplicationContext() {
        return appContext;
    }

    @Override
    public Context getBaseContext() {
        // Returns a WrapBaseContext over this wrapper, not the context passed to the super
        // constructor.
        HookLog.logInvokeWithTrace(logTag, "getBaseContext");
        return baseContextHolder.get();
    }

    private static class WrapBaseContext extends BaseContextWrapper {
        public WrapBaseContext(WrapContext WrapContext) {
            super(WrapContext);
        }
    }

    /**
     * Adds no behaviour of its own: both provider lookups delegate to ContentResolverWrapper
     * unchanged.
     */
    private class HookedContentResolver extends ContentResolverWrapper {
        HookedContentResolver(Context context, ContentResolver resolver) {
            super(context, resolver);
        }

        protected IContentProvider acquireProvider(Context context, String name) {
            return super.acquireProvider(context, name);
        }

        protected IContentProvider acquireUnstableProvider(Context context, String name) {
            return super.acquireUnstableProvider(context, name);
        }
    }

    class HookedPackageManager extends PackageManagerWrapper {
        HookedPackageManager(PackageManager base) {
            super(base);
        }

        @Override
        public List<ResolveInfo> queryBroadcastReceivers(final Intent intent, final int flags) {
            HookLog.logInvoke(logTag, "queryBroadcastReceivers:" + intent.toString());
            // guardedQuery returns an empty list when an explicit target package is rejected, and
            // drops rejected packages from implicit results.
            return dispatcher.guardedQuery(CallType.QUERY_RECEIVERS, intent, new RuntimeSupplier<List<ResolveInfo>>() {
                @Override
                public List<ResolveInfo> get() {
                    return queryBroadcastReceiversSuper();
                }

                List<ResolveInfo> queryBroadcastReceiversSuper() {
                    return WrapContext.HookedPackageManager.super.queryBroadcastReceivers(intent, flags);
                }
            });
        }

        @Override
        public List<ResolveInfo> queryIntentServices(final Intent intent, final int flags) {
            HookLog.logInvoke(logTag, "queryIntentServices:" + intent.toString());
            return dispatcher.guardedQuery(CallType.QUERY_SERVICES, intent, new RuntimeSupplier<List<ResolveInfo>>() {
                @Override
                public List<ResolveInfo> get() {
                    return queryIntentServicesSuper();
                }

                List<ResolveInfo> queryIntentServicesSuper() {
                    List<ResolveInfo> out = WrapContext.HookedPackageManager.super.queryIntentServices(intent, flags);
                    dispatcher.pickResolveInfo(CallType.QUERY_SERVICES, intent, out, logTag);
                    return out;
                }
            });
        }

        @Override
        public ResolveInfo resolveService(final Intent intent, final int flags) {
            HookLog.logInvoke(logTag, "resolveService:"+intent.toString());
            // guardedCall checks explicit targets first. Without an interceptor the platform's own
            // resolution is used. With one, all matching services are listed and pickResolveInfo
            // returns the first from this uid or allowed by the interceptor, so the result can
            // differ from the platform's choice.
            return dispatcher.guardedCall(CallType.QUERY_SERVICES, intent, null, new RuntimeSupplier<ResolveInfo>() {
                @Override
                public ResolveInfo get() {
                    return resolveServiceSuper();
                }

                public ResolveInfo resolveServiceSuper() {
                    ResolveInfo out;
                    if (dispatcher.interceptor == null) {
                        out = WrapContext.HookedPackageManager.super.resolveService(intent, flags);
                    } else {
                        List<ResolveInfo> info = WrapContext.HookedPackageManager.super.queryIntentServices(intent, flags);
                        out = dispatcher.pickResolveInfo(CallType.QUERY_SERVICES, intent, info, logTag);
                    }
                    return out;
                }
            });
        }

        @Override
        public ProviderInfo resolveContentProvider(String name, int flags) {
            HookLog.logInvoke(logTag, "resolveContentProvider:"+name);
            // Provider and installed-package lookups are only logged, the latter two with a stack
            // trace, and are answered by the wrapped manager.
            return super.resolveContentProvider(name, flags);
        }

        @Override
        public List<PackageInfo> getInstalledPackages(int i) {
            HookLog.logInvokeWithTrace(logTag, "PackageManager.getInstalledPackages");
            return super.getInstalledPackages(i);
        }

        @Override
        public List<ApplicationInfo> getInstalledApplications(int flags) {
            HookLog.logInvokeWithTrace(logTag, "PackageManager.getInstalledApplications");
            return super.getInstalledApplications(flags);
        }
    }

    /**
     * Receives hook registrations from plugins; a later registration under the same service name
     * replaces the earlier one.
     */
    private static class ServiceHookRegistry implements RegistrationHost.EventListener {
        private final Map<String, RegistrationHost.Invoker> hooks = new HashMap<>();

        @Override
        public void onEvent(String service, RegistrationHost.Invoker hooker) {
            hooks.put(service, hooker);
        }
    }

    private WrapContext(final HookDispatcher dispatcher, @Nullable Context app, String pluginName) {
        // The super constructor gets dispatcher.context, so every WrapContext built over one
        // dispatcher forwards to the same context.
        super(dispatcher.context);
        final Context base = dispatcher.context;
        this.dispatcher = dispatcher;
        appContext = (app != null) ? app : this;

        baseContextHolder = new Lazy<Context>() {
            @Override
            protected Context create() {
                // Built around WrapContext.this, so the returned base context refers back to this
                // wrapper.
                return new WrapBaseContext(WrapContext.this);
            }
        };
        packageManagerHolder = new Lazy<PackageManager>() {
            @Override
            protected PackageManager create() {
                // Reads from base, the raw context, so this wraps the platform manager rather than
                // this class's own getPackageManager.
                return new HookedPackageManager(base.getPackageManager());
            }
        };
        resolverHolder = new Lazy<ContentResolver>() {
            @Override
            protected ContentResolver create() {
                return new HookedContentResolver(base, base.getContentResolver());
            }
        };
        // Registration runs once per WrapContext, so when wrapWithConfig builds two wrappers each
        // plugin registers twice, once into each registry.
        List<RegistrationHost> plugins = dispatcher.plugins;
        if (plugins == null || plugins.isEmpty()) {
            serviceHooks = null;
        } else {
            serviceHooks = new ServiceHookRegistry();
            for (RegistrationHost plugin : plugins) {
                plugin.register(serviceHooks);
            }
        }
        // This tag is used for all log lines from this wrapper and its package manager.
        logTag = "WrapContext." + pluginName;
    }

    /**
     * Stands in for the real Application: component and activity lifecycle callback registrations
     * and removals are forwarded to it, and registrations are logged with a stack trace.
     */
    private static class WrapApplication extends Application {
        private final Application application;
        private final String logTag;

        @Override
        public void registerComponentCallbacks(ComponentCallbacks callback) {
            HookLog.logInvokeWithTrace(logTag, "Application.registerComponentCallbacks");
            application.registerComponentCallbacks(callback);
        }

        @Override
        public void unregisterComponentCallbacks(ComponentCallbacks callback) {
            application.unregisterComponentCallbacks(callback);
        }

        @Override
        public void registerActivityLifecycleCallbacks(ActivityLifecycleCallbacks callback) {
            HookLog.logInvokeWithTrace(logTag, "Application.registerActivityLifecycleCallbacks");
            application.registerActivityLifecycleCallbacks(callback);
        }

        @Override
        public void unregisterActivityLifecycleCallbacks(ActivityLifecycleCallbacks callback) {
            application.unregisterActivityLifecycleCallbacks(callback);
        }

        /**
         * Made public so wrapWithConfig can attach the base context; Application's own method is
         * protected.
         */
        @Override
        public void attachBaseContext(Context base) {
            super.attachBaseContext(base);
        }

        @Override
        public Context getBaseContext() {
            HookLog.logInvokeWithTrace(logTag, "Application.getBaseContext");
            return super.getBaseContext();
        }

        /**
         * The superclass has no base context at this point; wrapWithConfig attaches one
         * immediately after construction.
         */
        WrapApplication(Application application, String pluginName) {
            this.application = application;
            logTag = "WrapContext.App." + pluginName;
        }
    }
}
