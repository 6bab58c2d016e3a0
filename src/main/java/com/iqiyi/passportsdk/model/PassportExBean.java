/*
 * Builds requests to the passport module. obtain makes a bean and fixes its action code, and the
 * caller then fills the public fields that action needs.
 */
package com.iqiyi.passportsdk.model;

import android.os.Bundle;

import org.velreren.video.module.icommunication.CommunicationManager;
import org.velreren.video.module.icommunication.ModuleBean;

/**
 * A request to the passport module (login state, uid, vip flags ...). An action without module
 * bits gets the passport module's bits.
 */
public class PassportExBean extends ModuleBean {

    /** The action's arguments (token, resultCode ...). */
    public Bundle bundle;
    /** The action's value (e.g. the package of the app whose authorization was cancelled). */
    public String data;
    /** For 201 (login page): what asks for the login, and where it was asked. */
    public String passportAction;
    public String pageName;
    public String blockName;
    public String seatName;
    /** For 200: the auth cookie to set. */
    public String authCookie;

    public static PassportExBean obtain(int action) {
        PassportExBean bean = new PassportExBean();
        // An action with a bit set outside 0x3fffff is kept as given. One that fits within it gets
        // CommunicationManager.MODULE_PASSPORT or'ed in, so callers may pass either the bare
        // action or the full code.
        bean.mAction = (action & ~0x3fffff) > 0 ? action : CommunicationManager.MODULE_PASSPORT | action;
        return bean;
    }
}
