/*
 * Builds fingerprint actions: a bare action 5 becomes MODULE_FINGERPRINT | 5, i.e. 0x1c00005,
 * while an action already carrying module bits is kept as given.
 */
package org.velreren.video.module.fingerprint.exbean;

import android.content.Context;

import org.velreren.video.module.icommunication.CommunicationManager;
import org.velreren.video.module.icommunication.ModuleBean;

/**
 * A request to the device fingerprint module. An action without module bits gets the fingerprint
 * module's bits; context is never parcelled.
 */
public class FingerPrintExBean extends ModuleBean {

    public Context context;

    public FingerPrintExBean(int action) {
        mAction = (action & ~0x3fffff) > 0 ? action : CommunicationManager.MODULE_FINGERPRINT | action;
    }
}
