package org.velreren.video.module.paopao;

import org.velreren.video.module.icommunication.ICommunication;
import org.velreren.video.module.paopao.exbean.PaoPaoExBean;

/**
 * Stand-in for the paopao module (CommunicationManager.MODULE_PAOPAO), which a community app that
 * is not in this app registers: it handles nothing. Its links (118) answer "not handled" and what
 * is sent to it is dropped.
 */
public class PaoPaoModule implements ICommunication<PaoPaoExBean> {

    @Override
    public Object getDataFromModule(PaoPaoExBean bean) {
        return false;
    }

    @Override
    public void sendDataToModule(PaoPaoExBean bean) {
    }
}
