/*
 * Holds the SDK-wide context, configuration and worker pool, and performs startup. init and
 * initPush first check that they are running in the configured SDK process, which defaults to the
 * package name, and return early otherwise. They then store state on the calling thread and hand
 * connector setup and the IMService start to the cached thread pool. initConnector persists the
 * config, which lets initPush skip setup when a stored config exists and lets fillStoreConfig
 * rebuild it later.
 */
package com.iqiyi.hcim.core.im;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.iqiyi.hcim.connector.Connector;
import com.iqiyi.hcim.entity.UserEntity;
import com.iqiyi.hcim.http.EnvironmentHelper;
import com.iqiyi.hcim.manager.HostAddressManager;
import com.iqiyi.hcim.manager.PingbackStore;
import com.iqiyi.hcim.manager.QuillHelper;
import com.iqiyi.hcim.manager.SDKFiles;
import com.iqiyi.hcim.service.IMService;
import com.iqiyi.hcim.service.conn.ConnState;
import com.iqiyi.hcim.utils.HCPrefUtils;
import com.iqiyi.hcim.utils.HCTools;
import com.iqiyi.hcim.utils.L;
import com.iqiyi.hcim.utils.NumUtils;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONObject;

/**
 * 包含组件初始化及静态环境提供
 */
public enum HCSDK {
    INSTANCE;

    private Context context;
    private String sdkProcessName;

    private HCConfig config = new HCConfig();
    private ExecutorService executor = Executors.newCachedThreadPool();

    public static HCSDK getInstance() {
        return HCSDK.INSTANCE;
    }

    /**
     * 组件初始化
     */
    public static void init(final Context context, HCConfig config) {
        L.adf("HCSDK init, ver: %s(%s)", "v3.0.7", "180702-1200");

        // Unlike initPush, this takes the process name from config even when it is empty;
        // getSdkProcessName then falls back to the package name.
        INSTANCE.sdkProcessName = config.getProcessName();
        if (INSTANCE.isInvalidProcess(context)) {
            return;
        }

        EnvironmentHelper.init(context);
        L.toggle(config.isDebuggerEnable(), HCTools.getApplicationSuffix(context));

        // context and config are set before the background task is queued, so getSDKContext is
        // already non-null when init returns; HCReceiver reads it once when first used.
        INSTANCE.config = config;
        INSTANCE.context = context;
        INSTANCE.executor.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    L.adf("HCSDK init, config: ", INSTANCE.config.toString());
                    // Setup runs before the service is started on the same worker; any Throwable
                    // from either is logged and not rethrown.
                    INSTANCE.initIm(context, INSTANCE.config);
                    INSTANCE.startImService(context);
                } catch (Throwable e) {
                    L.e("HCSDK init", e);
                }
            }
        });

    }

    public void initPush(Context context, final HCConfig config) {
        // Logging is switched on unconditionally here, whatever the config's debug flag says.
        L.toggle(true, HCTools.getApplicationSuffix(context));
        L.adf("HCSDK initPush, ver: %s(%s)", "v3.0.7", "180702-1200");

        if (config != null && !TextUtils.isEmpty(config.getProcessName())) {
            sdkProcessName = config.getProcessName();
        }
        if (isInvalidProcess(context)) {
            return;
        }

        this.context = context;
        executor.execute(new Runnable() {
            @Override
            public void run() {
                L.adf("HCSDK initPush, config: ", INSTANCE.config.toString());
                String configString = HCPrefUtils.getConfig(context);
                // initConnector stores a config string; when one already exists, the passed config
                // is ignored, the connector is not set up again and the in-memory config is left
                // as it is. The service is started either way.
                if (TextUtils.isEmpty(configString)) {
                    INSTANCE.config = config;
                    initConnector(context, INSTANCE.config);
                }

                startImService(context);
            }
        });
    }

    private void initIm(Context context, HCConfig config) {
        QuillHelper.init(context);

        initConnector(context, config);

        // The uid is read from preferences after connector setup, and userID holds its numeric
        // form from NumUtils.
        UserEntity.uid = HCPrefUtils.getUid(context);
        UserEntity.userID = NumUtils.parseLong(UserEntity.uid);

        SDKFiles.init(context, config.getDirectory());

        HCLogin.init(context, config.getResource());
    }

    private void initConnector(Context context, HCConfig config) {
        // The config is persisted before any component is initialised, so it stays stored for
        // initPush and fillStoreConfig even if a later step here fails.
        HCPrefUtils.setConfig(context, config.toString());

        HostAddressManager.INSTANCE.init(context);

        ConnState.initConnState(context);

        PingbackStore.INSTANCE.init(context);

        Connector.INSTANCE.init(context, config.getServiceName(), config.isDebuggerEnable());
    }

    private void startImService(Context context) {
        try {
            // Exceptions from startService are printed and not propagated.
            context.startService(new Intent(context, IMService.class));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private boolean isInvalidProcess(Context context) {
        String processName = HCSDK.INSTANCE.getSdkProcessName(context);
        L.adf("HCSDK isInvalidProcess, name: " + processName);
        // Example: with no process name configured and the main process named after the package,
        // only that main process passes, and any other process of the app makes init and initPush
        // return early.
        return !HCTools.isSameProcess(context, processName);
    }

    public String getSdkProcessName(Context context) {
        if (TextUtils.isEmpty(sdkProcessName)) {
            // The fallback is cached until init or initPush assigns another name.
            sdkProcessName = context.getApplicationContext().getPackageName();
        }
        return sdkProcessName;
    }

    public Context getSDKContext() {
        return context;
    }

    public HCConfig getConfig() {
        return config;
    }

    public ExecutorService getExecutor() {
        return executor;
    }

    public boolean hasInit() {
        // True only once a config with a non-empty service name is held in memory, whether it was
        // set by init, initPush or fillStoreConfig.
        return !TextUtils.isEmpty(config.getServiceName());
    }

    public boolean fillStoreConfig(Context context) {
        boolean ret = false;
        try {
            JSONObject jsonObject = new JSONObject(HCPrefUtils.getConfig(context));
            // config is replaced as soon as parsing succeeds, even when the service name is empty
            // and false is returned; an unparseable stored string throws, is logged, and leaves
            // config unchanged.
            config = HCConfig.fill(jsonObject);
            if (!TextUtils.isEmpty(config.getServiceName())) {
                ret = true;
            }
        } catch (Exception e) {
            L.e("HCSDK fillStoreConfig, error: " + e.getMessage());
        }
        return ret;
    }
}
