/*
 * Routes pay and wallet requests to the pay module. check accepts a bean that has either of two
 * biz ids or either of two plugin names. dispatch ignores the bean and sends only the context and
 * jumpExtra, wrapped in a PayExBean, over the pay module's channel.
 */
package org.velreren.video.router.biz;

import android.content.Context;

import org.velreren.android.video.pay.thirdparty.bean.PayExBean;
import org.velreren.video.module.icommunication.CommunicationChannel;
import org.velreren.video.module.icommunication.CommunicationManager;
import org.velreren.video.router.registry.RegistryBean;

public class PayWalletRouter implements IBizRouter {
    private static final String BIZ_PAY = "qiyipay";
    private static final String BIZ_WALLET = "qiyiwallet";

    @Override
    public boolean check(RegistryBean registryBean) {
        // A null bean is rejected; otherwise one matching id or plugin name is enough, so biz_id
        // "104" passes whatever the plugin is.
        return registryBean != null
                && ("101".equals(registryBean.biz_id)
                || "104".equals(registryBean.biz_id)
                || BIZ_PAY.equals(registryBean.biz_plugin)
                || BIZ_WALLET.equals(registryBean.biz_plugin));
    }

    @Override
    public void dispatch(Context context, RegistryBean registryBean, String jumpExtra) {
        CommunicationChannel pay = CommunicationManager.getInstance().getPayModule();
        PayExBean obtain = PayExBean.obtain(113);
        obtain.jumpExtra = jumpExtra;
        obtain.context = context;
        pay.sendDataToModule(obtain);
    }
}
