package org.velreren.video.module.client;

import android.net.Uri;

import org.velreren.video.module.client.exbean.ClientExBean;
import org.velreren.video.module.icommunication.ICommunication;

/**
 * The client module on the bus (CommunicationManager.MODULE_CLIENT): answers what the app's parts
 * ask of the client. 1033: the plugin list's request URL, with the locally known plugins
 * ("extraParams", "id_ver_grayver,...") as its plugins parameter.
 */
public class ClientModule implements ICommunication<ClientExBean> {

    static final String PLUGIN_LIST_URL = "http://plugins.example/plugin/list";

    @Override
    public Object getDataFromModule(ClientExBean bean) {
        switch (bean.getAction() & 0x3fffff) {
            case 1033:
                String plugins = bean.bundle == null ? null : bean.bundle.getString("extraParams");
                return Uri.parse(PLUGIN_LIST_URL).buildUpon()
                        .appendQueryParameter("plugins", plugins == null ? "" : plugins).build().toString();
            default:
                return null;
        }
    }

    @Override
    public void sendDataToModule(ClientExBean bean) {
    }
}
