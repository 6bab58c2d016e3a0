/*
 * Hands numbered business ids in a plugin range to the plugin center. check parses biz_id as an
 * int and accepts a fixed range plus one extra id. dispatch puts the plugin name and jumpExtra
 * into an Intent, carries it in a PluginCenterExBean and sends it over the plugin center channel.
 */
package org.velreren.video.router.biz;

import android.content.Context;
import android.content.Intent;

import org.velreren.video.module.icommunication.CommunicationChannel;
import org.velreren.video.module.icommunication.CommunicationManager;
import org.velreren.video.module.plugincenter.exbean.PluginCenterExBean;
import org.velreren.video.router.registry.RegistryBean;
import org.velreren.video.router.utils.StringUtils;

public class PluginRouter implements IBizRouter {

    @Override
    public boolean check(RegistryBean registryBean) {
        if (registryBean != null) {
            int bizId = StringUtils.parseInt(registryBean.biz_id);
            // Ids 1 to 99 pass except 7 and 13, and 13 is the id VRAppRouter claims; 107 also
            // passes. For example "5" and "107" are accepted, while "13" and "100" are not.
            return (bizId > 0 && bizId < 100 && bizId != 7 && bizId != 13) || (107 == bizId);
        }
        return false;
    }

    @Override
    public void dispatch(Context context, RegistryBean registryBean, String jumpExtra) {
        if (registryBean != null) {
            Intent intent = new Intent();
            intent.putExtra("plugin_id", registryBean.biz_plugin);
            intent.putExtra("plugin_intent_jump_extra", jumpExtra);
            CommunicationChannel pluginCenter = CommunicationManager.getInstance().getPluginCenterModule();
            PluginCenterExBean exBean = PluginCenterExBean.obtain(105);
            exBean.intent = intent;
            exBean.context = context;
            pluginCenter.sendDataToModule(exBean);
        }
    }
}
