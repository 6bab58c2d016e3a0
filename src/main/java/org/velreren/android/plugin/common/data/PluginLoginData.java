/*
 * Carries a login flag and a UserInfo, both set only through setters. It has no JSON form:
 * parseData and toJson each return null. Its base data type is fixed at 29.
 */
package org.velreren.android.plugin.common.data;

import com.iqiyi.passportsdk.model.UserInfo;

import org.velreren.android.corejar.plugin.common.PluginBaseData;

public class PluginLoginData extends PluginBaseData {
    private boolean flag;
    private UserInfo userInfo = null;

    public PluginLoginData() {
        super(29);
    }

    @Override
    public PluginBaseData parseData(String jsonString) {
        return null;
    }

    @Override
    public String toJson() {
        return null;
    }

    public void setFlag(boolean flag) {
        this.flag = flag;
    }

    public void setUserInfo(UserInfo userInfo) {
        this.userInfo = userInfo;
    }

}
