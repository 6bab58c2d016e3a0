/*
 * For biz_id "13", starts the launch activity of a fixed external app package; dispatch does not
 * use registryBean or jumpExtra.
 */
package org.velreren.video.router.biz;

import android.content.Context;
import android.content.Intent;

import org.velreren.video.router.registry.RegistryBean;
import org.velreren.video.router.utils.RouterLog;

public class VRAppRouter implements IBizRouter {
    private static final String VR_PACKAGE_NAME = "com.iqiyi.ivrcinema.cb";

    @Override
    public boolean check(RegistryBean registryBean) {
        return registryBean != null && "13".equals(registryBean.biz_id);
    }

    @Override
    public void dispatch(Context context, RegistryBean registryBean, String jumpExtra) {
        if (context != null) {
            try {
                Intent launchIntent = context.getPackageManager().getLaunchIntentForPackage(VR_PACKAGE_NAME);
                // Null when that package is not installed or has no launch activity, and then
                // nothing happens.
                if (launchIntent != null) {
                    context.startActivity(launchIntent);
                }
            } catch (Exception e) {
                // Any failure to start is logged and swallowed, so the caller sees no exception.
                RouterLog.e("error=%s", e.getMessage());
            }
        }
    }
}
