/*
 * obtain builds a bean with a routed action; the public fields are the request's parameters, which
 * the caller fills in afterwards.
 */
package org.velreren.android.video.pay.thirdparty.bean;

import android.content.Context;

import org.velreren.video.module.icommunication.CommunicationManager;
import org.velreren.video.module.icommunication.ModuleBean;

/**
 * A request to the pay module (cashier pages, wallet jumps). An action without module bits gets
 * the pay module's bits; context is never parcelled.
 */
public class PayExBean extends ModuleBean {

    public Context context;
    public String jumpExtra;
    public String albumId;
    public boolean flag;
    public String fr;
    public String fc;
    public String partner;
    public String partnerOrderNo;

    public static PayExBean obtain(int action) {
        PayExBean bean = new PayExBean();
        // Bits above the low 22 (mask 0x3fffff) carry a module. E.g. action 5 has none, so it
        // becomes MODULE_PAY | 5, while an action already carrying such bits is kept as it is.
        bean.mAction = (action & ~0x3fffff) > 0 ? action : CommunicationManager.MODULE_PAY | action;
        return bean;
    }
}
