package org.velreren.android.pingback.context;

import android.content.Context;
import android.support.annotation.NonNull;

/**
 * 上下文对象
 */
public interface PingbackContext {

    /**
     * Get device id
     *
     * @return device id
     */
    String getDeviceId();

    /**
     * Get app version name
     *
     * @return app version
     */
    String getAppVersion();

    /**
     * Get qy id
     *
     * @return qy id
     */
    @NonNull
    String getQyId();

    /**
     * Get uid
     *
     * @return user uid
     */
    String getUid();

    /**
     * Get app id
     *
     * @return app id
     */
    String getAppId();

    /**
     * Get platform
     *
     * @return app platform
     */
    String getPlatform();

    /**
     * Get user id
     *
     * @return user id
     */
    String getUserId();

    /**
     * Get session id
     *
     * @return app session id
     */
    String getSessionId();

    /**
     * Get agent type
     *
     * @return agent type
     */
    String getAgentType();

    /**
     * 返回 Context
     */
    Context getContext();
}
